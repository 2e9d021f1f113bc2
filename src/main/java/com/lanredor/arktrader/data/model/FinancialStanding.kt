package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** The money side of the account, kept current by the client channel's transactions. */
class FinancialStanding(
    @SerializedName("balance")
    var balance: Double = 0.0,
    @SerializedName("credit")
    var credit: Double = 0.0,
    @SerializedName("bonus")
    var bonus: Double = 0.0
)
