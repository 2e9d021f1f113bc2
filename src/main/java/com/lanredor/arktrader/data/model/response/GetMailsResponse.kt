package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.Mail

/** The user's mailbox, without the bodies. */
class GetMailsResponse(
    @SerializedName("data")
    var data: List<Mail>? = null
)
