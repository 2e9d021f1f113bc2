package com.lanredor.arktrader.data.global

/** How a price alert compares the quote with its price (`Alert.alertConditionType`). */
enum class AlertConditionType(val value: Int, private val text: String) {
    GREATER(1, ">"),
    LESS(2, "<");

    fun label(): String = text
}
