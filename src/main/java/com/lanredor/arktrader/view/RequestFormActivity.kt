package com.lanredor.arktrader.view

import android.os.Bundle
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.lanredor.arktrader.R
import unnamed.NumberUtils

/**
 * A screen that sends one request to the server: an amount (and a choice among [choices], when
 * given), sent by its button; an empty amount shows the missing-fields error; a done request closes
 * the screen, a refused one shows the server's message. Up closes it.
 */
abstract class RequestFormActivity : FormActivity() {

    /** The screen's title. */
    abstract val titleRes: Int

    /** The entries to choose among, or null for none. */
    open fun choices(): List<String>? = null

    /** Sends the request for [amount] (and the choice at [choice]); the answer comes to this screen. */
    abstract fun send(amount: Double, choice: Int)

    lateinit var amountInput: EditText
    var choiceSpinner: Spinner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val entries = choices()
        if (entries != null) {
            val spinner = Spinner(this)
            spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, entries)
            layout.addView(spinner)
            choiceSpinner = spinner
        }
        amountInput = EditText(this)
        amountInput.setHint(R.string.amount)
        amountInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        layout.addView(amountInput)
        submitButton = Button(this)
        submitButton.setText(R.string.deposit_submit)
        submitButton.setOnClickListener { submit() }
        layout.addView(submitButton)
        setContentView(layout)
        setTitle(titleRes)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun submit() {
        val amount = NumberUtils.parseAmount(amountInput.text.toString())
        if (amount == 0.0) {
            showMessage(getString(R.string.missing_fields_error))
            return
        }
        submitButton.isEnabled = false
        showLoading()
        send(amount, choiceSpinner?.selectedItemPosition ?: 0)
    }
}
