package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.Alert

/** The user's price and frequent alerts. */
class GetAlertsResponse(
    @SerializedName("data")
    var data: List<Alert>? = null
)
