package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.LoginResponse
import kotlinx.coroutines.Job
import retrofit2.Call
import retrofit2.Response
import unnamed.ResultListener

/** The logged-in user's accounts and the state of the login session. */
object UserRepository {

    /** The accounts of the logged-in user. */
    val users = ArrayList<User>()

    /** The accounts of the logged-in user as last published. */
    val usersLiveData = MutableLiveData<List<User>>()

    /** The answer to the last successful login. */
    val loginResult = MutableLiveData<LoginResponse>()

    /** Set when the user logs out or is sent to the login screen. */
    var isLoggedOut = false

    /** True while a login request is on its way. */
    var isLoginPending = false

    /** Set when the server reported the session as expired. */
    var sessionExpired = false

    /** Set when the client channel logged this account out (another device logged in). */
    var forcedLogout = false

    /** The background job that refreshes the session; cancelled when the app disconnects. */
    var refreshJob: Job? = null

    /** The delete-user request in flight. */
    var mDeleteUserCall: Call<BaseResponse>? = null

    /**
     * A login the server accepted: its answer is published in [loginResult], whose observer applies
     * it (AppManager.applyLoginResponse) and opens the app, and the pending flag is cleared.
     */
    fun processLogin(response: Response<*>) {
        loginResult.value = response.body() as LoginResponse?
        isLoginPending = false
    }
    /** Told the outcome of the delete-user request in flight. */
    var deleteUserCallback: ResultListener? = null
}
