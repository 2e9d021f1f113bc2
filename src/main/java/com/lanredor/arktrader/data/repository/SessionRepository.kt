package com.lanredor.arktrader.data.repository

/** The session of the last successful login. */
object SessionRepository {

    /**
     * Who is logged in where, as "user name @ server name"; set by the login. It becomes the active
     * account, one of the accounts logged in during this run (the drawer's profiles offer these).
     */
    var loginLabel: String = ""
        set(value) {
            field = value
            AccountRepository.activeAccount = value
            AccountRepository.loggedInAccounts.add(value)
        }
}
