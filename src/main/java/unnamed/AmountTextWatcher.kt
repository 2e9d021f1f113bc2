package unnamed

import android.text.Editable
import android.text.TextWatcher

/**
 * Follows a number field: with no fragment it stores the settings' one-click default amount; on the
 * calculator (0 amount, 1 close price, 2 open price) it recomputes the profit.
 */
class AmountTextWatcher(val fragment: ProfitCalculatorFragment?, val kind: Int) : TextWatcher {

    constructor() : this(null, -1)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val calculator = fragment
        if (calculator == null) {
            val amount = s?.toString()?.toDoubleOrNull() ?: return
            AppContext.prefs().push("oneClickDefaultAmount", amount)
        } else {
            calculator.updateProfit()
        }
    }
}
