package com.lanredor.arktrader.data.global

/**
 * Row kind in the alert list. The ordinal is the adapter's view type: 0 and 1 are alert rows,
 * 2 is the header.
 */
enum class AlertType {
    PRICE,
    FREQUENT,
    HEADER;

    companion object
}
