package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.Bank

/** The banks open for deposits. */
class GetBanksResponse(
    @SerializedName("data")
    var data: List<Bank>? = null
)
