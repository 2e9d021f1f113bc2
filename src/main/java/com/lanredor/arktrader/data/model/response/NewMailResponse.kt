package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.Mail

/** The answer to a mail action: the mail concerned. */
class NewMailResponse(
    @SerializedName("data")
    var data: Mail? = null
)
