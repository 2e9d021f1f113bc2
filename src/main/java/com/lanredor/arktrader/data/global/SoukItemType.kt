package com.lanredor.arktrader.data.global

/**
 * Row kind in the e-souk list. The ordinal is the adapter's view type, so the order matters:
 * 0 header, 1 plain item row, 2 cart item, 3 empty placeholder, 4 summary.
 */
enum class SoukItemType {
    TYPE_HEADER,
    TYPE_ITEM,
    TYPE_CART,
    TYPE_EMPTY_ITEM,
    TYPE_SUMMARY
}
