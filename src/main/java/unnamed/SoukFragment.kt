package unnamed

import com.lanredor.arktrader.R

/** The e-souk: the items on offer. */
class SoukFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.SOUK

    override val titleRes: Int = R.string.esouq

    override fun rows(): List<String> {
        return PortfolioRepository.soukItems.map { it.itemName + "  -  " + it.itemDescription }
    }
}
