package unnamed

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Symbol

/** View binding of the profit calculator (layout calculator_fragment), written by hand. */
class CalculatorFragmentBinding(
    val root: ConstraintLayout,
    val closePriceMinusButton: Button,
    val closePricePlusButton: Button,
    val openPriceMinusButton: Button,
    val openPricePlusButton: Button,
    val amountPlusButton: Button,
    val amountMinusButton: Button,
    val actionButton4: Button,
    val actionButton0: Button,
    val actionButton3: Button,
    val actionButton2: Button,
    val actionButton5: Button,
    val actionButton1: Button,
    val closePriceInput: EditText,
    val openPriceInput: EditText,
    val amountInput: EditText,
    val sideSpinner: MaterialSpinner,
    val symbolInput: MaterialAutoCompleteTextView,
    val profitText: AppCompatTextView
)

/** The calculator's side spinner (kind 5): 0 buy, 1 sell; the profit is computed again. */
class CurrencySelectedListener(val fragment: ProfitCalculatorFragment, val kind: Int) :
    MaterialSpinner.OnItemSelectedListener<String> {
    override fun onItemSelected(view: MaterialSpinner?, position: Int, id: Long, item: String?) {
        fragment.sideIndex = position
        fragment.updateProfit()
    }
}

/** Orders the calculator's symbols (kind 7): by name. */
class FieldComparator(val kind: Int) : Comparator<Symbol> {
    override fun compare(a: Symbol, b: Symbol): Int = a.name.compareTo(b.name, true)
}

/** A symbol picked in the calculator's list (kind 1): its prices are loaded. */
class SymbolItemClickListener(val fragment: ProfitCalculatorFragment, val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val name = parent?.getItemAtPosition(position)?.toString() ?: return
        val index = fragment.symbols.indexOfFirst { it.name == name }
        if (index >= 0) {
            fragment.symbolIndex = index
            fragment.loadSelectedSymbol()
        }
    }
}

/**
 * The calculator's help buttons (kinds 0 to 5): each shows a tip on its field (symbol, side,
 * amount, open price, close price, profit) below the button.
 */
class ButtonClickListener(val fragment: ProfitCalculatorFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val text = when (kind) {
            0 -> R.string.calculator_help_symbol
            1 -> R.string.calculator_help_side
            2 -> R.string.calculator_help_amount
            3 -> R.string.calculator_help_open_price
            4 -> R.string.calculator_help_close_price
            else -> R.string.calculator_help_profit
        }
        fragment.showBalloon(v, fragment.getString(text))
    }
}
