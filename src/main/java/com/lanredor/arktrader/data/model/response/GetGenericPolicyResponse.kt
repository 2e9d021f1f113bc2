package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.GenericPolicy

/** The features the server enables for everyone. */
class GetGenericPolicyResponse(
    @SerializedName("data")
    var data: GenericPolicy? = null
)
