/*
 * Gson reads a login answer into this shape: one nested Data object under "data". Since every
 * parameter has a default, an answer that lacks "data" still yields an empty Data, so its fields
 * can be read without a null check.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/** The answer to a login: the session token and the account's settings. */
class LoginResponse(
    @SerializedName("data")
    var data: Data = Data()
) {

    /**
     * Each field keeps its default when the answer omits it. Strings are empty, so a missing token
     * reads as "" and not null. Flags are false, so optional features such as transfers, cash
     * delivery, deposits and two-factor login stay off. amountScaleValue falls back to 2 decimal
     * places, and creditLoanPercentage to 0.
     */
    class Data(
        @SerializedName("token")
        var token: String = "",
        @SerializedName("userName")
        var userName: String = "",
        @SerializedName("userTypeId")
        var userTypeId: String = "",
        /** Hours from GMT of the user, as text, e.g. "3" or "5.5". */
        @SerializedName("gmtOffset")
        var gmtOffset: String = "",
        /** Hours from GMT of the server, as text. */
        @SerializedName("serverGmtOffset")
        var serverGmtOffset: String = "",
        @SerializedName("isMultiSession")
        var isMultiSession: Boolean = false,
        /** Decimal places of amounts. */
        @SerializedName("amountScaleValue")
        var amountScaleValue: Int = 2,
        @SerializedName("termsAccepted")
        var termsAccepted: Boolean = false,
        @SerializedName("canTransferMoney")
        var canTransferMoney: Boolean = false,
        @SerializedName("canTransferPosition")
        var canTransferPosition: Boolean = false,
        @SerializedName("creditLoanPercentage")
        var creditLoanPercentage: Int = 0,
        @SerializedName("enableCashDelivery")
        var enableCashDelivery: Boolean = false,
        @SerializedName("enableDepositRequest")
        var enableDepositRequest: Boolean = false,
        @SerializedName("bankDetails")
        var bankDetails: String = "",
        @SerializedName("redisKey")
        var redisKey: String = "",
        @SerializedName("forceChangePW")
        var forceChangePW: Boolean = false,
        @SerializedName("userCurrencyId")
        var userCurrencyId: String = "",
        @SerializedName("twoFactorAuthenticationEnabled")
        var twoFactorAuthenticationEnabled: Boolean = false
    )
}
