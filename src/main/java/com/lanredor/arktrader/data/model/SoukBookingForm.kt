package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** The e-souk cart to book: one line per cart item, with the branch where it is collected. */
class SoukBookingForm(
    @SerializedName("items")
    var items: List<Line> = ArrayList()
) {
    class Line(
        @SerializedName("currencyId")
        var currencyId: Int = 0,
        @SerializedName("itemName")
        var itemName: String = "",
        @SerializedName("itemCount")
        var itemCount: Int = 1,
        @SerializedName("branchId")
        var branchId: Int = 0
    )
}
