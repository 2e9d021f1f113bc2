/*
 * Builds the form in code as a vertical stack of spinners, a price field and a submit button. Two
 * listeners keep it in step: the symbol spinner refills the price and the kind spinner switches
 * which fields show. Spinner positions are read straight as list indexes, so each spinner's items
 * must stay in the order they were added. submit turns the chosen fields into one of two requests
 * and hands the answer to CancelCallback.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AlertConditionType
import com.lanredor.arktrader.data.global.AlertPriceType
import com.lanredor.arktrader.data.global.AlertPriceTypePhysical
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.CancelCallback
import unnamed.NumberUtils

/**
 * A new alert on a tradable symbol (the intent extra "SymbolId" picks it; "AlertActionType" 0 is a
 * new alert): a price alert (bid or ask, greater or less than a price, the current bid offered) or a
 * frequent alert (the price every chosen period). Submit sends it; a done alert closes the screen, a
 * refused one shows the server's message. Up closes it.
 */
class AddAlertActivity : FormActivity() {

    lateinit var symbols: List<Symbol>
    lateinit var symbolSpinner: Spinner
    lateinit var kindSpinner: Spinner
    lateinit var priceTypeSpinner: Spinner
    lateinit var conditionSpinner: Spinner
    lateinit var priceInput: EditText
    lateinit var frequencySpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only symbols of currency type 1 are offered, and the symbol spinner's positions index
        // this filtered list, not the repository's.
        symbols = SymbolRepository.symbols().filter { it.currencyTypeId == 1 }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        symbolSpinner = spinner(layout, symbols.map { it.name })
        kindSpinner = spinner(layout, listOf(getString(R.string.alert_kind_price), getString(R.string.alert_kind_frequent)))
        val physical = AppContext.prefs().pull("isPhysical", false)
        // When "isPhysical" is set the price types come from AlertPriceTypePhysical, otherwise
        // from AlertPriceType; either way submit sends the position plus one.
        priceTypeSpinner = spinner(layout, if (physical) AlertPriceTypePhysical.values().map { it.label() } else AlertPriceType.values().map { it.label() })
        conditionSpinner = spinner(layout, AlertConditionType.values().map { it.label() })
        priceInput = EditText(this)
        priceInput.setHint(R.string.alert_price)
        priceInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        layout.addView(priceInput)
        frequencySpinner = spinner(layout, resources.getStringArray(R.array.alert_frequencies).toList())
        submitButton = Button(this)
        submitButton.setText(R.string.deposit_submit)
        submitButton.setOnClickListener { submit() }
        layout.addView(submitButton)
        setContentView(layout)
        setTitle(R.string.new_alert)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // An id that is missing from the filtered list gives -1, which maxOf turns into the first
        // symbol; with no "SymbolId" extra, position 0 is selected.
        val chosen = symbols.indexOfFirst { it.id == intent.getIntExtra("SymbolId", -1) }
        symbolSpinner.setSelection(maxOf(chosen, 0))
        // The first price and the field visibility are set here directly, before the listeners are
        // attached.
        showPrice()
        showKind()
        symbolSpinner.onItemSelectedListener = selected { showPrice() }
        kindSpinner.onItemSelectedListener = selected { showKind() }
    }

    private fun spinner(layout: LinearLayout, items: List<String>): Spinner {
        val spinner = Spinner(this)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items)
        layout.addView(spinner)
        return spinner
    }

    /**
     * Wraps an action that takes no arguments as a selection listener; the position is ignored
     * because both actions read selectedItemPosition themselves.
     */
    private fun selected(action: () -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action()
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /** The chosen symbol's bid is offered as the price. */
    private fun showPrice() {
        val symbol = symbols.getOrNull(symbolSpinner.selectedItemPosition) ?: return
        // The price is formatted with the symbol's digits; picking another symbol overwrites
        // whatever the user typed.
        priceInput.setText(AppManager.formatWithDigits(symbol.bid, symbol))
    }

    /** A price alert shows its quote, condition and price; a frequent alert its period. */
    private fun showKind() {
        // Position 0 is the price alert and 1 the frequent alert, in the order of the kind
        // spinner's items.
        val priceVisibility = if (kindSpinner.selectedItemPosition == 0) View.VISIBLE else View.GONE
        priceTypeSpinner.visibility = priceVisibility
        conditionSpinner.visibility = priceVisibility
        priceInput.visibility = priceVisibility
        frequencySpinner.visibility = if (priceVisibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun submit() {
        val symbol = symbols.getOrNull(symbolSpinner.selectedItemPosition) ?: return
        val call = if (kindSpinner.selectedItemPosition == 0) {
            val price = NumberUtils.parsePrice(priceInput.text.toString())
            // A price that parses to zero counts as missing, and nothing is sent.
            if (price == 0.0) {
                showMessage(getString(R.string.missing_fields_error))
                return
            }
            // Price type and condition are sent one-based: the first item in each spinner becomes
            // 1.
            val form = DataModel.PriceAlertForm("", symbol.id, priceTypeSpinner.selectedItemPosition + 1, conditionSpinner.selectedItemPosition + 1, price)
            ApiClient.service.createPriceAlert(form)
        } else {
            ApiClient.service.createFrequentAlert(DataModel.FrequentAlertForm("", symbol.id, frequencySpinner.selectedItem.toString()))
        }
        // Disabling the button before the request is queued keeps a second tap from sending a
        // duplicate alert.
        submitButton.isEnabled = false
        showLoading()
        call.enqueue(CancelCallback(this))
    }
}
