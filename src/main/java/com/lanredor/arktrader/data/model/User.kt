package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** An account of the logged-in user. A data class, so lists can keep copies. */
data class User(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("userName")
    var userName: String = "",
    @SerializedName("accountId")
    var accountId: String = "",
    @SerializedName("accountIdPrefix")
    var accountIdPrefix: String = "",
    @SerializedName("clientId")
    var clientId: String = "",
    @SerializedName("currencySign")
    var currencySign: String = "",
    @SerializedName("userCurrencyId")
    var userCurrencyId: String = "",
    @SerializedName("isPhysical")
    var isPhysical: Boolean = false,
    @SerializedName("redisKey")
    var redisKey: String = "",
    @SerializedName("stayLoggedIn")
    var stayLoggedIn: Boolean = false
) {

    /** The account number as shown: prefix then id, e.g. "AC-1024". */
    fun accountString(): String {
        return accountIdPrefix + accountId
    }
}
