package com.lanredor.arktrader.view.fragment

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.repository.UserRepository
import kotlinx.coroutines.delay
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ApiClient
import unnamed.AppContext

/**
 * Asks the server to put the account in demo (true) or live mode. The session's flag follows a
 * successful answer; [onDone] runs after any answer.
 */
fun UserRepository.setDemo(demo: Boolean, onDone: () -> Unit) {
    ApiClient.service.setDemo(demo).enqueue(object : Callback<BaseResponse> {
        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
            AppContext.currentActivity()?.hideLoading()
            if (response.isSuccessful) {
                AppManager.instance.isDemo = demo
            } else {
                AppManager.showError(response.errorBody()?.string(), null)
            }
            onDone()
        }

        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
            AppContext.currentActivity()?.hideLoading()
            AppManager.instance.handleError(t, null)
            onDone()
        }
    })
}

/** Waits until the accounts are loaded, then points the deposit page at the first one. */
suspend fun UserRepository.loadDepositUrl(fragment: DepositFragment) {
    while (users.isEmpty()) {
        delay(500)
    }
    fragment.reloadDepositPage()
}
