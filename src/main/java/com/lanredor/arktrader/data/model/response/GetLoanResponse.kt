package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.model.CreditLoan

/** The user's credit loans. */
class GetLoanResponse(
    @SerializedName("data")
    var data: List<CreditLoan>? = null
)
