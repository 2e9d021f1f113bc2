package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.DepositRequest

/** The user's deposit requests. */
class GetDepositRequestResponse(
    @SerializedName("data")
    var data: List<DepositRequest>? = null
)
