package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/** The user's pending orders. */
class ClientPendingOrders(
    @SerializedName("clientPendingOrdersData")
    var clientPendingOrdersData: ClientPendingOrdersDataData? = null
)
