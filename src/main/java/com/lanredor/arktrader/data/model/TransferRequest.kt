package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A request of the user to transfer money to another account. */
class TransferRequest(
    @SerializedName("requestId")
    var requestId: Long = 0L,
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("toAccountId")
    var toAccountId: String = "",
    @SerializedName("status")
    var status: Int = 0
)
