package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.repository.SymbolRepository
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ApiClient
import unnamed.NumberUtils
import unnamed.RepeatTouchListener
import unnamed.TradeRegistry
import unnamed.ValueRepeatTimer

/**
 * The trade screen, opened with "SymbolId" (and "SymbolName") and an "ActionType":
 * - NEW_TRADE: a market buy or sell, or a limit or stop order at a price, of the amount shown
 *   (stepped by the +/- buttons, held to repeat), with an optional stop loss and take profit;
 * - CLOSE_POSITION: closes the amount shown of the position "TicketId" (or, from a net deal, of the
 *   "BuySell" positions of the symbol, oldest first);
 * - CLOSE_BY_HEDGE: closes the position "TicketId" against the chosen opposite position;
 * - MANAGE_POSITION, UPDATE_SLTP: the stop loss and take profit of the position "TicketId" or of the
 *   SL/TP order "OrderId";
 * - UPDATE_ENTRY: the price, amount, stop loss and take profit of the entry order "OrderId".
 * The server's answer is shown; its OK closes the screen. An amount that is not above zero is refused.
 */
class DoTradeActivity : BaseActivity() {

    lateinit var prices: TextView
    lateinit var typeSpinner: Spinner
    lateinit var priceInput: EditText
    lateinit var amountInput: EditText
    lateinit var plusButton: Button
    lateinit var minusButton: Button
    lateinit var slInput: EditText
    lateinit var tpInput: EditText
    lateinit var hedgeSpinner: Spinner
    lateinit var buyButton: Button
    lateinit var sellButton: Button
    lateinit var submitButton: Button

    var action = ActionType.NEW_TRADE.value
    var symbol: Symbol? = null

    /** The opposite positions of the symbol that CLOSE_BY_HEDGE offers. */
    var hedges: List<Trade> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        action = intent.getIntExtra("ActionType", ActionType.NEW_TRADE.value)
        val symbol = SymbolRepository.findById(intent.getIntExtra("SymbolId", 0))
        this.symbol = symbol
        title = intent.getStringExtra("SymbolName") ?: symbol?.name ?: ""
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        prices = TextView(this)
        typeSpinner = Spinner(this)
        typeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.trade_order_types))
        priceInput = numberInput(R.string.trade_price)
        amountInput = numberInput(R.string.amount)
        plusButton = Button(this).also { it.text = "+" }
        minusButton = Button(this).also { it.text = "-" }
        val amountRow = LinearLayout(this)
        amountRow.addView(minusButton)
        amountRow.addView(amountInput, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        amountRow.addView(plusButton)
        slInput = numberInput(R.string.trade_stop_loss)
        tpInput = numberInput(R.string.trade_take_profit)
        hedgeSpinner = Spinner(this)
        buyButton = Button(this).also { it.text = getString(R.string.buy) }
        sellButton = Button(this).also { it.text = getString(R.string.sell) }
        submitButton = Button(this).also { it.text = getString(R.string.trade_submit) }
        for (view in listOf(prices, typeSpinner, priceInput, amountRow, slInput, tpInput, hedgeSpinner, buyButton, sellButton, submitButton)) {
            layout.addView(view)
        }
        setContentView(layout)
        if (symbol == null) return
        prices.text = symbol.formatPrice(symbol.bidWithSpread) + " / " + symbol.formatPrice(symbol.askWithSpread)

        val policy = symbol.currencyPolicy
        val step = policy?.minimumAmountPerDeal?.takeIf { it > 0 } ?: 1.0
        val max = policy?.maximumAmountPerDeal?.takeIf { it > 0 } ?: Double.MAX_VALUE
        val amount = intent.getDoubleExtra("Amount", step)
        amountInput.setText(AppManager.instance.formatAmount(amount, null))
        // Held down, + steps the amount up to the policy's maximum and - down to its minimum.
        plusButton.setOnTouchListener(RepeatTouchListener(ValueRepeatTimer(Ref.LongRef().also { it.element = 100 }, this, amountInput, "+", step, max), 0))
        minusButton.setOnTouchListener(RepeatTouchListener(ValueRepeatTimer(Ref.LongRef().also { it.element = 100 }, this, amountInput, "-", step, step), 1))
        intent.getDoubleExtra("SL", 0.0).takeIf { it > 0 }?.let { slInput.setText(symbol.formatPrice(it)) }
        intent.getDoubleExtra("TP", 0.0).takeIf { it > 0 }?.let { tpInput.setText(symbol.formatPrice(it)) }

        val shown = when (action) {
            ActionType.NEW_TRADE.value -> listOf(typeSpinner, amountRow, slInput, tpInput, buyButton, sellButton)
            ActionType.CLOSE_POSITION.value -> listOf(amountRow, submitButton)
            ActionType.CLOSE_BY_HEDGE.value -> listOf(hedgeSpinner, submitButton)
            ActionType.UPDATE_ENTRY.value -> listOf(priceInput, amountRow, slInput, tpInput, submitButton)
            else -> listOf(slInput, tpInput, submitButton)
        }
        for (view in listOf(typeSpinner, priceInput, amountRow, slInput, tpInput, hedgeSpinner, buyButton, sellButton, submitButton)) {
            view.visibility = if (view in shown) View.VISIBLE else View.GONE
        }
        if (action == ActionType.UPDATE_ENTRY.value) {
            priceInput.setText(symbol.formatPrice(intent.getDoubleExtra("OpenPrice", 0.0)))
        }
        if (action == ActionType.CLOSE_BY_HEDGE.value) {
            val ticket = intent.getLongExtra("TicketId", 0L)
            val side = intent.getIntExtra("BuySell", 0)
            hedges = TradeRegistry.positions.filter { it.script.id == symbol.id && it.posType != side && it.ticketID != ticket }
            hedgeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, hedges.map {
                "#" + it.ticketID + " " + it.positionType + " " + AppManager.instance.formatAmount(it.posOpenAmount, null) + " @ " + symbol.formatPrice(it.posPrice)
            })
        }
        // The chosen order type: "Market" trades at once on Buy or Sell; the others need a price.
        typeSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) = showOrderType(position)
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }
        showOrderType(0)
        buyButton.setOnClickListener { submit(PosType.BUY) }
        sellButton.setOnClickListener { submit(PosType.SELL) }
        submitButton.setOnClickListener { submit(null) }
    }

    private fun numberInput(hint: Int): EditText = EditText(this).also {
        it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        it.hint = getString(hint)
    }

    /** Order type [position] of the list: 0 market (Buy and Sell, as the symbol allows), 1-4 an entry order. */
    fun showOrderType(position: Int) {
        if (action != ActionType.NEW_TRADE.value) return
        val policy = symbol?.currencyPolicy
        val market = position == 0
        priceInput.visibility = if (market) View.GONE else View.VISIBLE
        submitButton.visibility = if (market) View.GONE else View.VISIBLE
        buyButton.visibility = if (market && policy?.buyOnly != false) View.VISIBLE else View.GONE
        sellButton.visibility = if (market && policy?.sellOnly != false) View.VISIBLE else View.GONE
    }

    /** Sends what the screen was opened for; [side] is the market button pressed (NEW_TRADE). */
    fun submit(side: PosType?) {
        val symbol = symbol ?: return
        val amount = NumberUtils.parseAmount(amountInput.text.toString())
        val price = NumberUtils.parsePrice(priceInput.text.toString())
        val sl = NumberUtils.parsePrice(slInput.text.toString())
        val tp = NumberUtils.parsePrice(tpInput.text.toString())
        val needsAmount = action == ActionType.NEW_TRADE.value || action == ActionType.CLOSE_POSITION.value ||
            action == ActionType.UPDATE_ENTRY.value
        if (needsAmount && amount <= 0.0) {
            showError(getString(R.string.trade_amount_zero))
            return
        }
        val accountId = AppManager.instance.accountId?.toIntOrNull() ?: 0
        val ticket = intent.getLongExtra("TicketId", 0L)
        val orderId = intent.getLongExtra("OrderId", 0L)
        val service = ApiClient.service
        val call: Call<BaseResponse> = when (action) {
            ActionType.NEW_TRADE.value -> if (side != null) {
                val buy = side == PosType.BUY
                service.newMarket(DataModel.MarketForm(
                    if (buy) symbol.askWithSpread else symbol.bidWithSpread, symbol.serverTime, "", amount,
                    if (buy) "Buy" else "Sell", symbol.id, side.value, accountId, sl, tp
                ))
            } else {
                service.newEntry(DataModel.EntryOrderForm("", symbol.id, typeSpinner.selectedItemPosition, price, amount, sl, tp, accountId))
            }
            ActionType.CLOSE_POSITION.value -> if (ticket > 0) {
                service.closeMarket(DataModel.CloseMarketForm("", ticket, amount, closePrice(intent.getIntExtra("BuySell", PosType.BUY.value)), accountId))
            } else {
                closeOldestFirst(amount, accountId) ?: return
            }
            ActionType.CLOSE_BY_HEDGE.value -> {
                val hedge = hedges.getOrNull(hedgeSpinner.selectedItemPosition)
                if (hedge == null) {
                    showError(getString(R.string.trade_no_hedge))
                    return
                }
                service.closeByHedge(DataModel.CloseByHedgeForm("", ticket, hedge.ticketID))
            }
            ActionType.UPDATE_ENTRY.value -> service.updateEntry(DataModel.UpdatePriceForm("", orderId, price, amount, sl, tp))
            ActionType.UPDATE_SLTP.value -> service.updateSltp(DataModel.SltpOrderForm("", 0L, orderId, sl, tp))
            else -> service.newSltp(DataModel.SltpOrderForm("", ticket, 0L, sl, tp))
        }
        send(call)
    }

    /** The market price a position of side [posType] closes at: the bid for a buy, the ask for a sell. */
    private fun closePrice(posType: Int): Double {
        val symbol = symbol ?: return 0.0
        return if (posType == PosType.SELL.value) symbol.askWithSpread else symbol.bidWithSpread
    }

    /**
     * From a net deal: closes [amount] of the symbol's positions of the "BuySell" side, oldest first;
     * each position but the last is closed in full. Answers the last close's call.
     */
    private fun closeOldestFirst(amount: Double, accountId: Int): Call<BaseResponse>? {
        val side = intent.getIntExtra("BuySell", PosType.BUY.value)
        var left = amount
        val positions = TradeRegistry.positions.filter { it.script.id == symbol?.id && it.posType == side }.sortedBy { it.ticketID }
        val calls = ArrayList<Call<BaseResponse>>()
        for (position in positions) {
            if (left <= 0.0) break
            val part = minOf(left, position.posOpenAmount)
            calls.add(ApiClient.service.closeMarket(DataModel.CloseMarketForm("", position.ticketID, part, closePrice(side), accountId)))
            left -= part
        }
        if (calls.isEmpty()) return null
        calls.dropLast(1).forEach { it.enqueue(Quiet) }
        return calls.last()
    }

    /** Sends [call]; its answer's message is shown, and OK closes the screen. An error is shown and the screen stays. */
    private fun send(call: Call<BaseResponse>) {
        showLoading()
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                hideLoading()
                if (!response.isSuccessful) {
                    AppManager.showError(response.errorBody()?.string(), null)
                    return
                }
                setResult(RESULT_OK)
                AlertDialog.Builder(this@DoTradeActivity)
                    .setTitle(R.string.productName)
                    .setMessage(response.body()?.message.orEmpty())
                    .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                    .setOnCancelListener { finish() }
                    .show()
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideLoading()
                AppManager.instance.handleError(t, null)
            }
        })
    }

    /** The answers of the closes before the last one of a net deal: errors only are shown. */
    private object Quiet : Callback<BaseResponse> {
        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
            if (!response.isSuccessful) AppManager.showError(response.errorBody()?.string(), null)
        }

        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
            AppManager.instance.handleError(t, null)
        }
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
