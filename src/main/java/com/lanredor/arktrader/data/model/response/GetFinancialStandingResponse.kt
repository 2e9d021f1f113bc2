package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.FinancialStanding

/** The account's balance, credit and bonus. */
class GetFinancialStandingResponse(
    @SerializedName("data")
    var data: FinancialStanding? = null
)
