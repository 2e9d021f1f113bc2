package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.Trade

/** Positions waiting to be opened or closed by the dealer. */
class ClientPendingOrdersDataData(
    @SerializedName("pendingOpenPositions")
    var pendingOpenPositions: List<Trade>? = null,
    @SerializedName("pendingClosePositions")
    var pendingClosePositions: List<Trade>? = null
)
