package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.model.realm.UnPwRealm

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
}
