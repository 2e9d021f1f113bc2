package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.SoukItem

/** The e-souk items on offer. */
class GetSoukItemsResponse(
    @SerializedName("data")
    var data: List<SoukItem>? = null
)
