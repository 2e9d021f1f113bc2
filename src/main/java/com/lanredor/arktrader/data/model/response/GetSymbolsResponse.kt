package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.Symbol

/** The symbols of the logged-in account, each with its currency policy. */
class GetSymbolsResponse(
    @SerializedName("data")
    var data: List<Symbol>? = null
)
