package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.MailBody

/** The body of one mail. */
class GetMailBodyResponse(
    @SerializedName("data")
    var data: MailBody? = null
)
