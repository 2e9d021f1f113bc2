/*
 * Fills in the side drawer when the drawer views are passed to it, with one instance per kind run
 * against a view that it casts to the widget type that kind expects. The header step ties the
 * header to menu.drawer, restores it from menu.savedInstanceState if there is one, and hands taps
 * on other profiles to the activity. The item steps add items made by item, whose identifiers are
 * the section ids, and the full set also adds menu.mailSideItem, an item the menu owns.
 */
package unnamed

import android.view.View
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.AccountRepository
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.util.addItems
import com.mikepenz.materialdrawer.widget.AccountHeaderView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView

/**
 * The side drawer's set-up steps (DrawerMenu.showPositionMenu): kind 0 sets up the account header
 * (a tap on another saved account asks to switch to it); kind 1 adds the quote-only items; kind 2
 * adds the account's full item set. Both sets have Settings (Constants.SCREEN_SETTINGS).
 */
class DrawerSetupAction(private val menu: DrawerMenu, private val kind: Int) : (View) -> Unit {

    /**
     * The view must fit the kind: kind 0 needs an account header and every other kind needs a
     * slider view, or the cast throws ClassCastException.
     */
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                val header = view as AccountHeaderView
                header.attachToSliderView(menu.drawer)
                // When savedInstanceState is null, on a first start, the header keeps its new
                // state.
                menu.savedInstanceState?.let { header.withSavedInstance(it) }
                // The listener returns false on every path, and a tap on the profile that is
                // already current does nothing.
                header.onAccountHeaderListener = { _, profile, current ->
                    if (!current) {
                        // The profile identifier serves as an index into
                        // AccountRepository.accounts, so identifier 2 picks the third saved
                        // account; an index out of range gives null, which is still passed on to
                        // confirmAccountSwitch.
                        val account = AccountRepository.accounts.getOrNull(profile.identifier.toInt())
                        menu.activity.confirmAccountSwitch(account, profile)
                    }
                    false
                }
            }
            // Any kind other than 0 or 1 gets the full set; the quotes item uses 1L directly
            // because DrawerItems has no constant for it.
            1 -> (view as MaterialDrawerSliderView).addItems(
                item(1L, R.string.drawer_quotes),
                item(DrawerItems.CHART, R.string.drawer_chart),
                item(DrawerItems.LINKS, R.string.drawer_links),
                item(Constants.SCREEN_SETTINGS, R.string.menu_settings),
                item(DrawerItems.SHARE, R.string.drawer_share),
                item(DrawerItems.LOGOUT, R.string.drawer_logout)
            )
            else -> (view as MaterialDrawerSliderView).addItems(
                item(1L, R.string.drawer_quotes),
                item(DrawerItems.CHART, R.string.drawer_chart),
                item(DrawerItems.DEALS, R.string.drawer_deals),
                item(DrawerItems.POSITIONS, R.string.drawer_positions),
                item(DrawerItems.HISTORY, R.string.drawer_history),
                item(DrawerItems.ALERTS, R.string.drawer_alerts),
                menu.mailSideItem,
                item(DrawerItems.PORTFOLIO, R.string.drawer_portfolio),
                item(DrawerItems.TRANSACTIONS, R.string.drawer_transactions),
                item(DrawerItems.STATEMENT, R.string.drawer_statement),
                item(DrawerItems.REPORTS, R.string.drawer_reports),
                item(DrawerItems.NEWS, R.string.drawer_news),
                item(DrawerItems.CALCULATOR, R.string.drawer_calculator),
                item(DrawerItems.LINKS, R.string.drawer_links),
                item(Constants.SCREEN_SETTINGS, R.string.menu_settings),
                item(DrawerItems.ABOUT, R.string.drawer_about),
                item(DrawerItems.SHARE, R.string.drawer_share),
                item(DrawerItems.LOGOUT, R.string.drawer_logout)
            )
        }
    }

    /**
     * Each call makes a new PrimaryDrawerItem, so the two sets never share an instance; the name
     * is given as a string resource id, not as text.
     */
    private fun item(id: Long, name: Int): IDrawerItem<*> {
        val item = PrimaryDrawerItem()
        item.identifier = id
        item.nameRes = name
        return item
    }
}
