package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A deposit request of the user to one of the [Bank]s. */
class DepositRequest(
    @SerializedName("requestId")
    var requestId: Long = 0L,
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("comment")
    var comment: String = "",
    @SerializedName("bankId")
    var bankId: Int = 0
)
