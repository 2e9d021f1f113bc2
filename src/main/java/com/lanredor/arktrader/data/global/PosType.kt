package com.lanredor.arktrader.data.global

/** Side of a position or deal, as the server numbers it (`posType`). */
enum class PosType(val value: Int) {
    BUY(1),
    SELL(2)
}
