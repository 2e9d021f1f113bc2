package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A bar of chart data: its start time as the server gives it, and its prices. */
class Candle(
    @SerializedName("time")
    var time: String = "",
    @SerializedName("open")
    var open: Double = 0.0,
    @SerializedName("high")
    var high: Double = 0.0,
    @SerializedName("low")
    var low: Double = 0.0,
    @SerializedName("close")
    var close: Double = 0.0
)
