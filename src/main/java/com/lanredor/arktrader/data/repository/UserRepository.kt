package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.LoginResponse
import kotlinx.coroutines.Job
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.PublicSettingsResponse
import kotlin.jvm.internal.Ref
import unnamed.AccountSummary
import unnamed.CallbackHolder
import unnamed.FinancialStore
import unnamed.PolicyProvider
import unnamed.IapCacheHelper
import unnamed.ResultListener
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.AppPreferences
import com.lanredor.arktrader.data.model.DataModel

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

    /** Told of the answer to the logout request (the main screen's logout). */
    var logoutCallback: ResultListener? = null

    /** The user now logged in, each time a login succeeds. */
    val userChanged = MutableLiveData<String>()

    /**
     * Logs in again with saved credentials, without a two-factor code: on success the answer is
     * published to [loginResult] and [callback] gets "", else the server's message or the failure.
     */
    fun login(userName: String, password: String, callback: ResultListener) {
        var companyName = AppPreferences.current.companyName
        if (companyName.isEmpty()) {
            companyName = AppContext.prefs().pull("selectedServerName", "")
        }
        val context = AppContext.context()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val deviceInfo = "Android v" + version + "@" +
            android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
        isLoginPending = true
        val server = Ref.ObjectRef<String>()
        server.element = companyName
        @Suppress("UNCHECKED_CAST")
        ApiClient.service.login("", DataModel.LoginInRequestModel(userName, password, companyName, deviceInfo))
            .enqueue(CallbackHolder(userName, server, LoginListener(userName, callback), 8) as Callback<LoginResponse>)
    }

    /** Marks the session as open and names the user before [callback] hears of the login. */
    private class LoginListener(val userName: String, val callback: ResultListener) : ResultListener {
        override fun onSuccess(message: String) {
            isLoggedOut = false
            userChanged.value = userName
            callback.onSuccess(message)
        }

        override fun onFailure(t: Throwable) {
            isLoginPending = false
            callback.onFailure(t)
        }
    }

    /**
     * After a login: the first account becomes the one in use, then the server's public settings, the
     * account's balance and the symbols load; [callback] hears when the symbols are in.
     */
    fun loadSession(callback: ResultListener) {
        val user = users.firstOrNull() ?: User()
        AppManager.instance.accountId = user.accountId
        AccountSummary.account.accountId = user.accountId.toLongOrNull() ?: 0L
        AppContext.prefs().push("SELECTED_ACCOUNT_ID", user.accountId)
        AppManager.instance.userId = user.id
        @Suppress("UNCHECKED_CAST")
        ApiClient.service.getPublicSettings().enqueue(IapCacheHelper(14) as Callback<PublicSettingsResponse>)
        FinancialStore.load()
        PolicyProvider.load()
        SymbolRepository.load(callback)
    }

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
