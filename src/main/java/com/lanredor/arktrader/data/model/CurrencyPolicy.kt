package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * Trading terms of a symbol: deal limits, commissions, offsets, spread and margins. A type id of
 * 1 means a fixed value and 2 a percentage (margins) or a variable value (spread).
 */
class CurrencyPolicy(
    @SerializedName("minimumAmountPerDeal")
    var minimumAmountPerDeal: Double = 0.0,
    @SerializedName("maximumAmountPerDeal")
    var maximumAmountPerDeal: Double = 0.0,
    @SerializedName("maximumQuantity")
    var maximumQuantity: Double = 0.0,
    @SerializedName("openCommissionTypeId")
    var openCommissionTypeId: Int = 0,
    @SerializedName("openCommissionValue")
    var openCommissionValue: Double = 0.0,
    @SerializedName("closedCommissionTypeId")
    var closedCommissionTypeId: Int = 0,
    @SerializedName("closedCommissionValue")
    var closedCommissionValue: Double = 0.0,
    @SerializedName("intraDayCommissionTypeId")
    var intraDayCommissionTypeId: Int = 0,
    @SerializedName("intraDayCommissionValue")
    var intraDayCommissionValue: Double = 0.0,
    @SerializedName("limitOffset")
    var limitOffset: Double = 0.0,
    @SerializedName("stopOffset")
    var stopOffset: Double = 0.0,
    @SerializedName("spreadTypeId")
    var spreadTypeId: Int = 0,
    @SerializedName("spread")
    var spread: Double = 0.0,
    @SerializedName("requiredMarginTypeId")
    var requiredMarginTypeId: Int = 0,
    @SerializedName("requiredMargin")
    var requiredMargin: Double = 0.0,
    @SerializedName("sellRequiredMarginType")
    var sellRequiredMarginType: Int = 0,
    @SerializedName("sellRequiredMargin")
    var sellRequiredMargin: Double = 0.0,
    @SerializedName("buyHoldingMarginType")
    var buyHoldingMarginType: Int = 0,
    @SerializedName("buyHoldingMargin")
    var buyHoldingMargin: Double = 0.0,
    @SerializedName("sellHoldingMarginType")
    var sellHoldingMarginType: Int = 0,
    @SerializedName("sellHoldingMargin")
    var sellHoldingMargin: Double = 0.0,
    @SerializedName("buyOnly")
    var buyOnly: Boolean = false,
    @SerializedName("sellOnly")
    var sellOnly: Boolean = false
)
