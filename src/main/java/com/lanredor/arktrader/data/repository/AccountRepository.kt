package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.model.response.GetUsersResponse
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.ResultListener

/**
 * The logins saved on this device (one [UnPwRealm] each) that the drawer's account header lists,
 * and which of them are logged in during this run.
 */
object AccountRepository {

    /** The saved logins, in the order the account header shows them (kept under the preference "savedAccounts"). */
    val accounts = ArrayList<UnPwRealm>(
        Gson().fromJson(AppContext.prefs().pull("savedAccounts", "[]"), Array<UnPwRealm>::class.java).toList()
    )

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

    /** Saves [unPw] first in [accounts], in place of the earlier login of the same user at the same server. */
    fun save(unPw: UnPwRealm) {
        accounts.removeAll { it.id == unPw.id || (it.name.equals(unPw.name, true) && it.server == unPw.server) }
        accounts.add(0, unPw)
        AppContext.prefs().push("savedAccounts", Gson().toJson(accounts))
        load()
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
