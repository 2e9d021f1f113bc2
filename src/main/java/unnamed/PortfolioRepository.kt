package unnamed

import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.model.Symbol

/** The e-souk: the items on offer, the user's cart and the step of the purchase the user is at. */
object PortfolioRepository {

    /** The items on offer, as last loaded; each is priced in the symbol of its currencyId. */
    @JvmField
    val soukItems = ArrayList<SoukItem>()

    /** The items in the user's cart. */
    val cartItems = ArrayList<SoukItem>()

    /** The step of the purchase flow; 0 is its start. */
    var currentStep = 0

    /** Whether souk items are priced in this symbol, so it can be bought as goods. */
    fun isSouk(symbol: Symbol): Boolean {
        return soukItems.any { it.currencyId == symbol.id }
    }

    /** After a booking: empties the cart and starts the flow over. */
    @JvmStatic
    fun reset() {
        cartItems.clear()
        currentStep = 0
    }

    /** After [soukItems] was reloaded: the screens listening to "com.lanredor.arktrader.GetSoukItems" show them. */
    @JvmStatic
    fun refresh() {
        EventBus.instance.post("", "com.lanredor.arktrader.GetSoukItems")
    }

    /** The portfolio tab shown: 0 the fund balance (every item), 1 the opened deals. */
    var selectedTab = 1

    @JvmStatic
    fun selectTab(position: Int) {
        selectedTab = position
    }

    /** The portfolio rows of the selected tab: tab 1 keeps the items whose symbol has open positions. */
    @JvmStatic
    fun getItems(): List<SoukItem> {
        if (selectedTab != 1) {
            return ArrayList(soukItems)
        }
        val dealSymbols = TradeRegistry.positions.map { it.script.id }.toSet()
        return soukItems.filter { it.currencyId in dealSymbols }
    }

    /**
     * One more of [item] in the cart: a line of the same item and branch counts one more (up to the
     * 100 the quantity picker offers), else a new line of one is added, priced in the item's symbol.
     */
    @JvmStatic
    fun addToCart(item: SoukItem) {
        val line = cartItems.firstOrNull {
            it.currencyId == item.currencyId && it.itemName == item.itemName && it.selectedBranch == item.selectedBranch
        }
        if (line != null) {
            line.itemCount = minOf(100, line.itemCount + 1)
            return
        }
        val copy = SoukItem()
        copy.currencyId = item.currencyId
        copy.itemName = item.itemName
        copy.itemDescription = item.itemDescription
        copy.itemImageURL = item.itemImageURL
        copy.itemWeight = item.itemWeight
        copy.itemPriceFactor = item.itemPriceFactor
        copy.itemMakingCharges = item.itemMakingCharges
        copy.itemPremium = item.itemPremium
        copy.itemDeliveryCharges = item.itemDeliveryCharges
        copy.itemVAT = item.itemVAT
        copy.availableBranchesId = item.availableBranchesId
        copy.selectedBranch = item.selectedBranch
        copy.time = item.time
        copy.setCurrency()
        cartItems.add(copy)
    }

    /** The branch where [item] is collected: its selected one among its available branches, in the branches' order. */
    @JvmStatic
    fun branchOf(item: SoukItem): com.lanredor.arktrader.data.model.Bank? =
        BankRepository.branches.filter { item.availableBranchesId.contains(it.id) }.getOrNull(item.selectedBranch)
}
