package com.lanredor.arktrader.data.repository

/** The session of the last successful login. */
object SessionRepository {

    /** Who is logged in where, as "user name @ server name"; set by the login. */
    var loginLabel: String = ""
}
