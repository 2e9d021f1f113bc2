package unnamed

/** The e-souk section of the main screen (drawer item and the symbol menu's e-souk row): the goods on offer. */
class SoukFragment : TradeListFragment()
