package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.Profile

/** The logged-in user's profile. */
class GetProfileResponse(
    @SerializedName("data")
    var data: Profile? = null
)
