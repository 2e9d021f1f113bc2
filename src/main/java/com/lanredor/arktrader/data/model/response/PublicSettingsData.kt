package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/** One server-wide setting, e.g. key "disableSLTPOnEntry", value "true". */
class PublicSettingsData(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("value")
    var value: String? = null
)
