/*
 * Holds the list of History entries the server returns under "data".
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.History

class GetHistoriesResponse(
    @SerializedName("data")
    var data: List<History>? = null
)
