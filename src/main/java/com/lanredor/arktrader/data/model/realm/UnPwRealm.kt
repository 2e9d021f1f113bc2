package com.lanredor.arktrader.data.model.realm

/**
 * A saved login, kept on the device. [id] is the user name and password lowercased and joined;
 * [symbolIds] is the user's watch list.
 */
class UnPwRealm(
    var id: String = "",
    var name: String = "",
    var server: String = "",
    var accountString: String = "",
    var symbolIds: String = ""
)
