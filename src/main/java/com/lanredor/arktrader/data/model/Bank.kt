package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A bank the user can deposit to. */
class Bank(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    /** Account details shown to the user (holder, IBAN, ...). */
    @SerializedName("details")
    var details: String = "",
    @SerializedName("bankImageUrl")
    var bankImageUrl: String = "",
    @SerializedName("enable")
    var enable: Boolean = false
)
