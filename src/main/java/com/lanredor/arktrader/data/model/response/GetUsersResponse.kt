package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.User

/** The accounts of the logged-in user. */
class GetUsersResponse(
    @SerializedName("data")
    var data: List<User>? = null
)
