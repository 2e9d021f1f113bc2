package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.TransferRequest

/** The user's transfer requests. */
class GetTransfersResponse(
    @SerializedName("data")
    var data: List<TransferRequest>? = null
)
