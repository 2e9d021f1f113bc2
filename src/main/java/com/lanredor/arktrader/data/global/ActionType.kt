package com.lanredor.arktrader.data.global

/** What the trade screen is opened for; passed as the `"ActionType"` intent extra. */
enum class ActionType(val value: Int) {
    NEW_TRADE(1),
    CLOSE_POSITION(2),
    CLOSE_BY_HEDGE(3),
    MANAGE_POSITION(4),
    UPDATE_ENTRY(5),
    UPDATE_SLTP(6);

    /** The spelling the deals screen uses for [value]. */
    fun code(): Int = value
}
