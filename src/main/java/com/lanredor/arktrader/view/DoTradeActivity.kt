package com.lanredor.arktrader.view

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.repository.SymbolRepository
import unnamed.OrderService
import unnamed.ResponseCallback

/**
 * The trade screen in its plainest form: opened with "SymbolId" (and "SymbolName",
 * "ActionType"), it shows the symbol's bid and ask and places a market buy or sell of the amount
 * typed at the shown price.
 */
class DoTradeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val symbol = SymbolRepository.findById(intent.getIntExtra("SymbolId", 0))
        title = intent.getStringExtra("SymbolName") ?: symbol?.name ?: ""
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val prices = TextView(this)
        val amount = EditText(this)
        amount.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        amount.hint = getString(R.string.amount)
        val buy = Button(this)
        buy.text = getString(R.string.buy)
        val sell = Button(this)
        sell.text = getString(R.string.sell)
        layout.addView(prices)
        layout.addView(amount)
        layout.addView(buy)
        layout.addView(sell)
        setContentView(layout)
        if (symbol == null) return
        prices.text = symbol.formatPrice(symbol.bidWithSpread) + " / " + symbol.formatPrice(symbol.askWithSpread)
        fun order(side: PosType) {
            val value = amount.text.toString().toDoubleOrNull() ?: return
            val price = if (side == PosType.BUY) symbol.askWithSpread else symbol.bidWithSpread
            OrderService.placeOrder(
                price, symbol.serverTime, value, "", symbol.id, side.value,
                AppManager.instance.userId.toIntOrNull() ?: 0, ResponseCallback(this, 13)
            )
            finish()
        }
        buy.setOnClickListener { order(PosType.BUY) }
        sell.setOnClickListener { order(PosType.SELL) }
    }

    /** The amount field the +/- buttons step: it takes the focus, with the cursor at its end. */
    fun updateInputField(field: EditText, stepping: Boolean) {
        if (stepping) {
            field.requestFocus()
            field.setSelection(field.text.length)
        }
    }

    /** Before a step changes the amount, the keyboard closes so the stepped value shows. */
    fun prepareAmountChange() {
        currentFocus?.let { hideKeyboard(this, it) }
    }
}
