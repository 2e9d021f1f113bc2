package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** The logged-in user's profile, as the profile screen shows and sends it. */
class Profile(
    @SerializedName("fullName")
    var fullName: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("phone")
    var phone: String = ""
)
