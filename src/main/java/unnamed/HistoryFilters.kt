package unnamed

import android.app.AlertDialog
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.fragment.HistoryFragment

/**
 * The history screen's filters, from the main screen's menu: the period ("Filter"), which the screen's
 * onPeriodSelected takes, and the currency ("Symbol"), one of the screen's currencyNames.
 */
class FilterHelper(val fragment: HistoryFragment) {

    /** The periods in the order of AppManager.historyPeriodIndex: since yesterday, 7 days, a month, all. */
    fun showPeriods() {
        val periods = fragment.resources.getStringArray(R.array.history_periods)
        AlertDialog.Builder(fragment.requireActivity())
            .setTitle(R.string.history_period_title)
            .setItems(periods) { _, index -> fragment.onPeriodSelected(index, periods[index]) }
            .show()
    }

    /** The currencies of the rows shown ("All" first); the list then keeps the chosen one's rows. */
    fun showCurrencies() {
        val names = fragment.currencyNames.toTypedArray()
        AlertDialog.Builder(fragment.requireActivity())
            .setTitle(R.string.history_currency_title)
            .setItems(names) { _, index ->
                fragment.currencyFilter = names[index]
                fragment.refreshList()
            }
            .show()
    }
}

/**
 * The history screen's custom period ("Custom period" in the menu): start and end dates (yyyy-MM-dd) and
 * the apply button (R.id.applyFilter), which the screen's onClick handles: a blank start is refused there,
 * a blank end means no end.
 */
class DialogHelper(val fragment: HistoryFragment) {

    fun showCustomPeriod() {
        val context = fragment.requireActivity()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val start = EditText(context)
        start.setHint(R.string.history_start_date)
        start.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
        start.setText(fragment.fromDate.substringBefore(' '))
        val end = EditText(context)
        end.setHint(R.string.history_end_date)
        end.inputType = start.inputType
        end.setText(fragment.toDate.takeUnless { it.startsWith("9999") }.orEmpty().substringBefore(' '))
        val apply = Button(context)
        apply.id = R.id.applyFilter
        apply.setText(R.string.history_apply)
        layout.addView(start)
        layout.addView(end)
        layout.addView(apply)
        val dialog = AlertDialog.Builder(context).setTitle(R.string.menu_custom_time).setView(layout).show()
        apply.setOnClickListener { view ->
            fragment.pendingFromDate = start.text.toString().trim()
            fragment.pendingToDate = end.text.toString().trim()
            fragment.fromDate = if (fragment.pendingFromDate.isEmpty()) "" else fragment.pendingFromDate + " 00:00:00"
            fragment.toDate = if (fragment.pendingToDate.isEmpty()) "" else fragment.pendingToDate + " 23:59:59"
            fragment.onClick(view)
            if (fragment.fromDate.isNotEmpty()) {
                dialog.dismiss()
            }
        }
    }
}
