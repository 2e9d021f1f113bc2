package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** Features the server enables for everyone. */
class GenericPolicy(
    @SerializedName("enableHedging")
    var enableHedging: Boolean = false,
    @SerializedName("enableESouq")
    var enableESouq: Boolean = false
)
