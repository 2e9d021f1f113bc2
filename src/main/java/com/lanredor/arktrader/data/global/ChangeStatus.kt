package com.lanredor.arktrader.data.global

/** Direction of the last price move of a quote. */
enum class ChangeStatus {
    NO_CHANGE,
    UP,
    DOWN
}
