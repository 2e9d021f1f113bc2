package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/** The server-wide settings. */
class PublicSettingsResponse(
    @SerializedName("data")
    var data: ArrayList<PublicSettingsData> = ArrayList()
)
