package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.Server

/** The brokers' trading servers the app can log in to. */
class GetServersResponse(
    @SerializedName("data")
    var data: List<Server>? = null
)
