package unnamed

import android.app.Dialog
import com.lanredor.arktrader.view.AddCashRequestActivity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.view.AddDepositRequestActivity
import com.lanredor.arktrader.view.MainActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The symbols the quotes screen shows now: the advanced or the simple list's. */
private fun QuotesFragment.shownSymbols(): ArrayList<Symbol> =
    if (isAdvanced) mAdapter.filteredSymbols else mSimpleAdapter.filteredSymbols

/**
 * The quotes screen's two switches. Kind 0: advanced (detailed) list or simple list, kept in the
 * preference "isAdvanced". Kind 1: one-click trading, kept under the screen's one-click key.
 */
class SwitchChangeListener(val fragment: QuotesFragment, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                fragment.isAdvanced = isChecked
                AppContext.prefs().push("isAdvanced", isChecked)
                fragment.updateLayout()
            }
            else -> {
                fragment.oneClickEnabled = isChecked
                AppContext.prefs().push(fragment.oneClickKey, isChecked)
                fragment.mAdapter.highlighted = isChecked
                fragment.mSimpleAdapter.highlighted = isChecked
                fragment.mAdapter.notifyDataSetChanged()
                fragment.mSimpleAdapter.notifyDataSetChanged()
                fragment.updateGravity()
            }
        }
    }
}

/** A tab of grouped quotes was picked (kind 0): the list shows that group's symbols. */
class TabSelectedListener(val target: Any, val kind: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val fragment = target as QuotesFragment
        fragment.selectedTab = tab
        fragment.getViewModel().refresh()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {
        onTabSelected(tab)
    }
}

/**
 * The quotes screen's buttons: kind 0 opens a new deposit request, 1 a new cash-delivery request
 * and 2 the support page (the Android address when the server gives one).
 */
class QuotesClickListener(val fragment: QuotesFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = fragment.requireContext()
        when (kind) {
            0 -> context.startActivity(Intent(context, AddDepositRequestActivity::class.java))
            1 -> context.startActivity(Intent(context, AddCashRequestActivity::class.java))
            else -> {
                val settings = AppPreferences.current
                val url = if (settings.supportURLAndroid.isNotEmpty()) settings.supportURLAndroid else settings.supportURL
                if (url.isNotEmpty()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }
}

/**
 * Kind 0: the symbol list changed; the list shown takes it, narrowed to the selected tab's group
 * when quotes are grouped. Kind 1: the server settings changed; the buttons follow them.
 */
class QuotesObserver(val fragment: QuotesFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 1) {
            fragment.updateButtonLabels()
            return
        }
        @Suppress("UNCHECKED_CAST")
        var symbols = (value as? List<Symbol>) ?: return
        val grouped = AppContext.prefs().pull("isQuoteGrouping", false)
        val tag = fragment.selectedTab?.tag as Int?
        if (grouped && tag != null) symbols = symbols.filter { it.parentId == tag }
        if (fragment.isAdvanced) {
            fragment.mAdapter.setQuoteGrouping(fragment.tabSymbols.size)
            fragment.mAdapter.updateSymbols(symbols)
        } else {
            fragment.mSimpleAdapter.setQuoteGrouping(fragment.tabSymbols.size)
            fragment.mSimpleAdapter.updateSymbols(symbols)
        }
    }
}

/** Account notifications (kind 11): the screen's buttons follow the account's new settings. */
class AccountNotificationHandler(val fragment: QuotesFragment, val kind: Int) : EventBus.Listener {
    override fun onEvent(payload: Any?) {
        if (fragment.view != null) fragment.updateVisibility()
    }
}

/**
 * Turns single taps on a list's rows into [OnItemClickListener.onItemClick] with the row and its
 * position; the row's own click listeners still run.
 */
class ItemTouchHandler(context: Context, val recyclerView: RecyclerView, val listener: OnItemClickListener) :
    RecyclerView.OnItemTouchListener {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && detector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(child, position)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}

/**
 * A tap on a quote row (kind 21): the symbol's menu opens, unless the row handles taps itself
 * (the simple list's portrait rows do, through [RowActionListener]).
 */
class DispatchAdapter(val fragment: QuotesFragment, val kind: Int) : ItemTouchHandler.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        if (view.hasOnClickListeners()) return
        val symbol = fragment.shownSymbols().getOrNull(position) ?: return
        fragment.showSymbolDialog(symbol, position)
    }
}

/**
 * A simple-list row's buttons: kind 0 is the one-click button (a buy at the shown price), kind 1
 * the row itself (the symbol's menu).
 */
class RowActionListener(val symbol: Symbol, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = (AppContext.currentActivity() as? MainActivity)?.watchlistFragment ?: return
        if (kind == 0) {
            fragment.placeOneClickOrder(symbol, PosType.BUY)
        } else {
            fragment.showSymbolDialog(symbol, fragment.shownSymbols().indexOf(symbol))
        }
    }
}

/**
 * The symbol menu's extra-prices entry: kind 1 shows or hides the open, close and last prices of
 * the advanced list (preference "SHOW_HIDE_EXTRA"); kind 0 only closes the menu.
 */
class SymbolDialogClickListener(val dialog: Dialog, val fragment: QuotesFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) {
            val shown = AppContext.prefs().pull("SHOW_HIDE_EXTRA", true)
            AppContext.prefs().push("SHOW_HIDE_EXTRA", !shown)
            fragment.mAdapter.notifyDataSetChanged()
        }
        dialog.dismiss()
    }
}

/**
 * The symbol menu's e-souk and chart entries: kind 2 ([first] the menu, [second] the symbol)
 * opens the e-souk with the goods priced in the symbol; kind 3 ([first] the symbol, [second]
 * the menu) shows the symbol's chart.
 */
class DialogActionListener(val first: Any, val second: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = AppContext.currentActivity() as? MainActivity ?: return
        if (kind == 2) {
            (first as Dialog).dismiss()
            val souk = activity.soukFragment
            val shown = souk === activity.currentFragment
            souk.symbolId = (second as Symbol).id
            activity.replaceFragment(souk, activity.currentFragment)
            if (shown) souk.show()
            activity.currentFragment = souk
            MainActivity.selectDrawerItem(activity, DrawerItems.SOUK, 6)
            activity.invalidateOptionsMenu()
        } else {
            val symbol = first as Symbol
            (second as Dialog).dismiss()
            ChartSettings.chartSymbolId = symbol.id.toLong()
            // Shown already (from the sticky scripts): only the symbol changes.
            if (activity.currentFragment === activity.homeFragment) activity.homeFragment.loadChart()
            activity.replaceFragment(activity.homeFragment, activity.currentFragment)
            activity.currentFragment = activity.homeFragment
            MainActivity.selectDrawerItem(activity, DrawerItems.CHART, 6)
            activity.invalidateOptionsMenu()
        }
    }
}

/**
 * A server answer. Kind 13: the one-click order of the quotes screen (its message is shown, a
 * failure goes through AppManager's error handling). Kind 0: handed on to [target], itself a
 * callback.
 */
class ResponseCallback<T>(val target: Any, val kind: Int) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (kind == 0) {
            @Suppress("UNCHECKED_CAST")
            (target as Callback<T>).onResponse(call, response)
            return
        }
        val message = (response.body() as? BaseResponse)?.message
        if (response.isSuccessful) {
            if (!message.isNullOrEmpty()) Toast.makeText(AppContext.context(), message, Toast.LENGTH_SHORT).show()
        } else {
            AppManager.showError(response.errorBody()?.string(), null)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (kind == 0) {
            @Suppress("UNCHECKED_CAST")
            (target as Callback<T>).onFailure(call, t)
            return
        }
        AppManager.instance.handleError(t, null)
    }
}
