/*
 * Handles a click on one symbol action, selected by actionType. 0 opens DoTradeActivity for a new
 * trade, 1 toggles the symbol in a watchlist kept in preferences under the user id, 2 opens
 * DetailsActivity, and any other value opens AddAlertActivity. Two of the constructors fix the
 * action through their parameter order alone: (symbol, dialog, activity) gives 1 and (activity,
 * symbol, dialog) gives 0. The dialog is dismissed before any activity starts, whenever it is
 * present.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.view.AddAlertActivity
import com.lanredor.arktrader.view.DetailsActivity
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.MainActivity

class SymbolActionClickListener : View.OnClickListener {
    /**
     * Action 1 requires a non-null dialog because it dismisses it with !!; the other actions skip
     * the dismissal when it is null.
     */
    val dialog: ThemedAlertDialog?
    val symbol: Symbol
    val actionType: Int
    val activity: MainActivity

    constructor(dialog: ThemedAlertDialog?, activity: MainActivity, symbol: Symbol, actionType: Int) {
        this.actionType = actionType
        this.dialog = dialog
        this.activity = activity
        this.symbol = symbol
    }

    constructor(symbol: Symbol, dialog: ThemedAlertDialog?, activity: MainActivity) {
        this.actionType = 1
        this.symbol = symbol
        this.dialog = dialog
        this.activity = activity
    }

    constructor(activity: MainActivity, symbol: Symbol, dialog: ThemedAlertDialog?) {
        this.activity = activity
        this.symbol = symbol
        this.dialog = dialog
        this.actionType = 0

    }

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                val intent = Intent(activity, DoTradeActivity::class.java)
                intent.putExtra("ActionType", ActionType.NEW_TRADE.value)
                intent.putExtra("SymbolId", symbol.id)
                intent.putExtra("SymbolName", symbol.name)
                dialog?.dismiss()
                activity.startActivity(intent)
            }
            1 -> {
                val key = AppManager.instance.userId
                // The watchlist is stored as symbol ids joined by "|". For example, with "5|9"
                // stored, symbol 9 leaves "5" and symbol 7 gives "5|9|7"; without any stored
                // value, symbol 3 writes "3".
                if (AppContext.prefs().exists(key)) {
                    val ids = AppContext.prefs()
                        .pull(key, "")
                    val symbolIds: MutableList<String> = ArrayList()
                    symbolIds.addAll(ids.split("|"))
                    // Splitting an empty string yields one empty entry, which is cleared here.
                    // Removing the last id stores an empty string, which then reaches this case.
                    if (ids == "") symbolIds.clear()
                    if (symbolIds.contains(symbol.id.toString())) symbolIds.remove(symbol.id.toString()) else symbolIds.add(symbol.id.toString())
                    AppContext.prefs().push(key, symbolIds.joinToString("|"))
                } else AppContext.prefs().push(key, symbol.id.toString())
                dialog!!.dismiss()
                val watchlist = activity.watchlistFragment
                // The watchlist reloads only while it is shown.
                if (watchlist.isAdded) {
                    watchlist.getViewModel().refresh()
                }
            }
            2 -> {
                dialog?.dismiss()
                val intent = Intent(activity, DetailsActivity::class.java)
                intent.putExtra("SymbolId", symbol.id)
                activity.startActivity(intent)
            }
            else -> {
                dialog?.dismiss()
                val intent = Intent(activity, AddAlertActivity::class.java)
                intent.putExtra("SymbolId", symbol.id)
                intent.putExtra("AlertActionType", 0)
                activity.startActivity(intent)
            }
        }
    }
}
