package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A credit loan request of the user. */
class CreditLoan(
    @SerializedName("requestId")
    var requestId: Long = 0L,
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("status")
    var status: Int = 0
)
