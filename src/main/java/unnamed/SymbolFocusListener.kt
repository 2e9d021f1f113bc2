package unnamed

import android.view.View
import android.widget.AutoCompleteTextView
import com.lanredor.arktrader.data.model.SoukItem

/**
 * Two roles, picked by [kind]:
 * - 3: the calculator's symbol field (ProfitCalculatorFragment): focusing it shows the symbol
 *   suggestions at once.
 * - 6: the published e-souk goods (TradeViewModel.listData) go into the TradeListFragment's adapter,
 *   and the list scrolls to its first row.
 */
class SymbolFocusListener(val target: Any, val kind: Int) : View.OnFocusChangeListener, (Any?) -> Unit {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && view is AutoCompleteTextView && view.adapter != null) {
            view.showDropDown()
        }
    }

    override fun invoke(list: Any?) {
        val fragment = target as TradeListFragment
        val items = (list as? List<*>)?.filterIsInstance<SoukItem>() ?: emptyList()
        fragment.mAdapter.setItems(items)
        if (items.isNotEmpty()) {
            fragment.binding.recyclerView.scrollToPosition(0)
        }
    }
}
