package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/** A server answer that carries only a message. */
class BaseResponse(
    @SerializedName("message")
    var message: String = ""
)
