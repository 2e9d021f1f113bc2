package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.repository.SymbolRepository

/**
 * An e-souk item (physical goods priced from a symbol's ask) or, by [type], a header, placeholder
 * or summary row of the souk list. Items from the server are cart items.
 */
class SoukItem(type: SoukItemType = SoukItemType.TYPE_CART) {

    @SerializedName("itemType")
    var itemType: SoukItemType = type

    @SerializedName("currencyId")
    var currencyId: Int = 0

    @SerializedName("itemName")
    var itemName: String = ""

    @SerializedName("itemDescription")
    var itemDescription: String = ""

    @SerializedName("itemImageURL")
    var itemImageURL: String = ""

    @SerializedName("itemWeight")
    var itemWeight: Double = 0.0

    /** Units of the symbol per item; 0 means the weight is used. */
    @SerializedName("itemPriceFactor")
    var itemPriceFactor: Double = 0.0

    @SerializedName("itemMakingCharges")
    var itemMakingCharges: Double = 0.0

    @SerializedName("itemPremium")
    var itemPremium: Double = 0.0

    @SerializedName("itemDeliveryCharges")
    var itemDeliveryCharges: Double = 0.0

    /** VAT in percent. */
    @SerializedName("itemVAT")
    var itemVAT: Double = 0.0

    @SerializedName("itemCount")
    var itemCount: Int = 1

    @SerializedName("availableBranchesId")
    var availableBranchesId: List<Int> = ArrayList()

    /** Index into the item's available branches. */
    @SerializedName("selectedBranch")
    var selectedBranch: Int = 0

    @SerializedName("time")
    var time: Long = 0L

    /** The symbol the item is priced in ([currencyId]), set by whoever loads the items. */
    @Transient
    var currency: Symbol = Symbol()

    /** Sets [currency] to the symbol of [currencyId]; an unknown id leaves it as it is. */
    fun setCurrency() {
        currency = SymbolRepository.findById(currencyId) ?: currency
    }
}
