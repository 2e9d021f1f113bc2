package com.lanredor.arktrader.data.global

/** The quote a price alert watches (`Alert.symbolType`: 1 bid, 2 ask). */
enum class AlertPriceType(val value: Int, private val text: String) {
    BID(1, "Bid"),
    ASK(2, "Ask");

    fun label(): String = text
}
