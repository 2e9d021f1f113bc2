package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * The request bodies the app sends to the trading server. The `*Form` classes the server sends
 * back carry a [message] per item, which AppManager.joinMessages collects.
 */
object DataModel {

    class LoginInRequestModel(
        @SerializedName("userName")
        var userName: String = "",
        @SerializedName("password")
        var password: String = "",
        @SerializedName("companyName")
        var companyName: String = "",
        /** "Android v<version>@<device id>". */
        @SerializedName("deviceInfo")
        var deviceInfo: String = ""
    )

    class SendDeviceTokenRequestModel(
        @SerializedName("token")
        var token: String = "",
        @SerializedName("platform")
        var platform: String = ""
    )

    /** Deletes the logged-in user; the password confirms it. */
    class DeleteUserModel(
        @SerializedName("password")
        var password: String = ""
    )

    /** A new user at the broker [companyName]. */
    class RegisterModel(
        @SerializedName("userName")
        var userName: String = "",
        @SerializedName("password")
        var password: String = "",
        @SerializedName("email")
        var email: String = "",
        @SerializedName("companyName")
        var companyName: String = ""
    )

    /** Asks for a new password for the user with this name and e-mail address at [companyName]. */
    class ResetPasswordModel(
        @SerializedName("userName")
        var userName: String = "",
        @SerializedName("email")
        var email: String = "",
        @SerializedName("companyName")
        var companyName: String = ""
    )

    /** The secret and QR code (a "data:image/png;base64," URI) for setting up two-factor login. */
    class TwoFactorForm(
        @SerializedName("secretCode")
        var secretCode: String = "",
        @SerializedName("qrCodeImage")
        var qrCodeImage: String = ""
    )

    /** A market deal: opens or closes [amount] of a symbol at [price]. */
    class MarketForm(
        @SerializedName("price")
        var price: Double = 0.0,
        /** The tick time of [price], as the server sent it. */
        @SerializedName("serverTime")
        var serverTime: String = "",
        @SerializedName("comment")
        var comment: String = "",
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("selectSide")
        var selectSide: String = "",
        @SerializedName("symbolId")
        var symbolId: Int = 0,
        @SerializedName("marketType")
        var marketType: Int = 0,
        @SerializedName("accountId")
        var accountId: Int = 0,
        @SerializedName("sl")
        var sl: Double = 0.0,
        @SerializedName("tp")
        var tp: Double = 0.0,
        @SerializedName("message")
        var message: String = "",
        /** A position to close (the deals list's close at market), 0 for a new deal. */
        @SerializedName("ticketId")
        var ticketId: Long = 0L,
        /** A pending order to execute at the market (the deals list), 0 for a new deal. */
        @SerializedName("orderId")
        var orderId: Long = 0L
    )

    /** Cancels pending entry orders. */
    class CancelEntryForm(
        @SerializedName("orderIds")
        var orderIds: List<Long> = ArrayList()
    )

    class DeleteCashRequestForm(
        @SerializedName("requestIds")
        var requestIds: ArrayList<Long> = ArrayList()
    )

    class DepositRequestForm(
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("userId")
        var userId: Int = 0,
        @SerializedName("bankId")
        var bankId: Int = 0,
        @SerializedName("title")
        var title: String = "",
        @SerializedName("description")
        var description: String = ""
    )

    class NewDepositRequestModel(
        @SerializedName("requests")
        var requests: ArrayList<DepositRequestForm> = ArrayList()
    )

    class UpdateDepositRequestForm(
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("requestId")
        var requestId: Long = 0L,
        @SerializedName("title")
        var title: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("bankId")
        var bankId: Int = 0
    )

    class UpdateDepositRequestModel(
        @SerializedName("requests")
        var requests: ArrayList<UpdateDepositRequestForm> = ArrayList()
    )

    /** A new entry order: [orderType] 1 buy limit, 2 buy stop, 3 sell limit, 4 sell stop, at [price]. */
    class EntryOrderForm(
        @SerializedName("message")
        var message: String = "",
        @SerializedName("symbolId")
        var symbolId: Int = 0,
        @SerializedName("orderType")
        var orderType: Int = 0,
        @SerializedName("price")
        var price: Double = 0.0,
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("sl")
        var sl: Double = 0.0,
        @SerializedName("tp")
        var tp: Double = 0.0,
        @SerializedName("accountId")
        var accountId: Int = 0,
        @SerializedName("comment")
        var comment: String = ""
    )

    /** The stop loss and take profit of the position [ticketId] (new) or of its SL/TP order [orderId]. */
    class SltpOrderForm(
        @SerializedName("message")
        var message: String = "",
        @SerializedName("ticketId")
        var ticketId: Long = 0L,
        @SerializedName("orderId")
        var orderId: Long = 0L,
        @SerializedName("sl")
        var sl: Double = 0.0,
        @SerializedName("tp")
        var tp: Double = 0.0
    )

    /** Closes [amount] of the position [ticketId] at the market [price]. */
    class CloseMarketForm(
        @SerializedName("message")
        var message: String = "",
        @SerializedName("ticketId")
        var ticketId: Long = 0L,
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("price")
        var price: Double = 0.0,
        @SerializedName("accountId")
        var accountId: Int = 0
    )

    /** Closes the position [ticketId] against the opposite position [hedgeTicketId]. */
    class CloseByHedgeForm(
        @SerializedName("message")
        var message: String = "",
        @SerializedName("ticketId")
        var ticketId: Long = 0L,
        @SerializedName("hedgeTicketId")
        var hedgeTicketId: Long = 0L
    )

    /** A new frequent alert: the price of the symbol [symbolId] every [frequency]. */
    class FrequentAlertForm(
        @SerializedName("message")
        var message: String = "",
        @SerializedName("symbolId")
        var symbolId: Int = 0,
        @SerializedName("frequency")
        var frequency: String = ""
    )

    /** A new price alert on the symbol [symbolId]: its bid (1) or ask (2) greater (1) or less (2) than [price]. */
    class PriceAlertForm(
        @SerializedName("message")
        var message: String = "",
        @SerializedName("symbolId")
        var symbolId: Int = 0,
        @SerializedName("symbolType")
        var symbolType: Int = 0,
        @SerializedName("alertConditionType")
        var alertConditionType: Int = 0,
        @SerializedName("price")
        var price: Double = 0.0
    )

    /** A new mail to the user [to] (the broker when empty). */
    class NewMailForm(
        @SerializedName("to")
        var to: String = "",
        @SerializedName("subject")
        var subject: String = "",
        @SerializedName("body")
        var body: String = ""
    )

    /** New [price], [amount], SL and TP of the entry order [orderId]. */
    class UpdatePriceForm(
        @SerializedName("message")
        var message: String = "",
        @SerializedName("orderId")
        var orderId: Long = 0L,
        @SerializedName("price")
        var price: Double = 0.0,
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("sl")
        var sl: Double = 0.0,
        @SerializedName("tp")
        var tp: Double = 0.0
    )

    class CreditLoanForm(
        @SerializedName("message")
        var message: String = ""
    )

    class UpdateCreditLoanForm(
        @SerializedName("message")
        var message: String = ""
    )

    class CashRequestForm(
        @SerializedName("message")
        var message: String = ""
    )

    class UpdateCashRequestForm(
        @SerializedName("message")
        var message: String = ""
    )

    /** A new cash-delivery request: the amount to collect at the branch [branchId]. */
    class NewCashRequestForm(
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("branchId")
        var branchId: Int = 0
    )

    /** A new credit loan request. */
    class NewLoanForm(
        @SerializedName("amount")
        var amount: Double = 0.0
    )

    /** A new request to transfer [amount] to the account [toAccountId]. */
    class NewTransferForm(
        @SerializedName("amount")
        var amount: Double = 0.0,
        @SerializedName("toAccountId")
        var toAccountId: String = ""
    )
}
