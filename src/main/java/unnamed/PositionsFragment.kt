package unnamed

/** The positions section: the account's open positions summed per symbol and side (the net deals). */
class PositionsFragment : NetDealsFragment() {

    override val fragmentId: Long = DrawerItems.POSITIONS
}
