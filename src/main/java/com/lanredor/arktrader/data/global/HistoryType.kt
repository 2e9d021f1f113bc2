package com.lanredor.arktrader.data.global

/** Kind of a history entry, as the server numbers it (`History.historyType`). */
enum class HistoryType(val value: Int) {
    OPEN(1),
    CLOSE(2),
    ENTRY(3),
    SLTP(4),
    MONEY(5)
}
