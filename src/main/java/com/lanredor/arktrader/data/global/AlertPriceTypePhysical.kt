package com.lanredor.arktrader.data.global

/** [AlertPriceType] in the wording of physical accounts: the bid is the sell price, the ask the buy price. */
enum class AlertPriceTypePhysical(val value: Int, private val text: String) {
    SELL(1, "Sell"),
    BUY(2, "Buy");

    fun label(): String = text
}
