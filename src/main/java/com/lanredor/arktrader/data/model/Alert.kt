package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.global.AlertType

/**
 * A price alert (symbolType 1 bid, 2 ask; alertConditionType 1 greater, 2 less) or, with
 * symbolType 0, a frequency alert. [itemType] is the list row kind.
 */
class Alert(
    @SerializedName("itemType")
    var itemType: AlertType = AlertType.PRICE,
    @SerializedName("currency")
    var currency: Symbol = Symbol(),
    @SerializedName("symbolType")
    var symbolType: Int = 0,
    @SerializedName("alertConditionType")
    var alertConditionType: Int = 0,
    @SerializedName("price")
    var price: Double = 0.0,
    @SerializedName("frequency")
    var frequency: String = "",
    @SerializedName("enable")
    var enable: Boolean = false,
    /** When the alert last fired, "yyyy-MM-dd HH:mm:ss.SSS" server time; null if never. */
    @SerializedName("hitDate")
    var hitDate: String? = null,
    @SerializedName("isChecked")
    var isChecked: Boolean = false,
    @SerializedName("id")
    var id: Int = 0,
    /** The id of [currency], as the server gives it. */
    @SerializedName("symbolId")
    var symbolId: Int = 0
)
