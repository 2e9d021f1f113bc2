package unnamed

import com.lanredor.arktrader.R

/** The e-souk cart: the items the user picked. */
class CartFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.SOUK

    override val titleRes: Int = R.string.souk_cart_title

    override fun rows(): List<String> {
        return PortfolioRepository.cartItems.map { it.itemName + "  x" + it.itemCount }
    }
}
