package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.model.response.GetUsersResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ApiClient
import unnamed.ResultListener

/**
 * The logins saved on this device (one [UnPwRealm] each) that the drawer's account header lists,
 * and which of them are logged in during this run.
 */
object AccountRepository {

    /** The saved logins, in the order the account header shows them. */
    val accounts = ArrayList<UnPwRealm>()

    /** The saved logins as last published; the main screen rebuilds its profile list on each change. */
    val accountsLiveData = MutableLiveData<List<UnPwRealm>>()

    /** The account in use, as "user name @ server name". */
    var activeAccount: String = ""

    /** The accounts logged in during this run, each as "user name @ server name". */
    val loggedInAccounts: MutableSet<String> = LinkedHashSet()

    /** The saved login with this id (user name and password, lowercased and joined), or null. */
    fun findById(id: String): UnPwRealm? {
        return accounts.firstOrNull { it.id == id }
    }

    /** Publishes the saved logins to [accountsLiveData]. */
    fun load() {
        accountsLiveData.value = ArrayList(accounts)
    }

    /**
     * Loads the logged-in user's accounts into [UserRepository.users] and [UserRepository.usersLiveData],
     * then tells [callback]: "" when done, else the server's error text or the failure. [kind] tags
     * the caller (6: right after a login).
     */
    fun loadAccount(callback: ResultListener?, kind: Int) {
        ApiClient.service.getUsers().enqueue(object : Callback<GetUsersResponse> {
            override fun onResponse(call: Call<GetUsersResponse>, response: Response<GetUsersResponse>) {
                if (response.code() != 200 && response.code() != 201) {
                    callback?.onFailure(Throwable(response.errorBody()?.string() ?: response.message()))
                    return
                }
                UserRepository.users.clear()
                UserRepository.users.addAll(response.body()?.data.orEmpty())
                UserRepository.usersLiveData.value = ArrayList(UserRepository.users)
                callback?.onSuccess("")
            }

            override fun onFailure(call: Call<GetUsersResponse>, t: Throwable) {
                callback?.onFailure(t)
            }
        })
    }
}
