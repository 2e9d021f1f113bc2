package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.DataModel

/** The answer to a two-factor setup request. */
class TwoFactorAuthResponse(
    @SerializedName("data")
    var data: DataModel.TwoFactorForm = DataModel.TwoFactorForm(),
    @SerializedName("message")
    var message: String = ""
)
