package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A cash-delivery request of the user. */
class CashRequest(
    @SerializedName("requestId")
    var requestId: Long = 0L,
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("branchId")
    var branchId: Int = 0,
    @SerializedName("status")
    var status: Int = 0,
    /** Selected in the list. */
    @SerializedName("isChecked")
    var isChecked: Boolean = false
)
