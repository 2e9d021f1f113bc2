package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.Candle

/** Chart bars of a symbol. */
class GetChartResponse(
    @SerializedName("data")
    var data: List<Candle>? = null
)
