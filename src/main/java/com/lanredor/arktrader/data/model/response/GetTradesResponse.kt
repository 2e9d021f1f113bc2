package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.Trade

/** The account's open positions (getOpenPositions) or pending orders (getEntryOrders). */
class GetTradesResponse(
    @SerializedName("data")
    var data: List<Trade>? = null
)
