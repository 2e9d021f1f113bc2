package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.CashRequest

/** The user's cash-delivery requests. */
class GetCashRequestsResponse(
    @SerializedName("data")
    var data: List<CashRequest>? = null
)
