/*
 * Builds a profit calculator screen. It inflates a layout, checks that every required view exists,
 * and wraps the views it uses in a CalculatorFragmentBinding. initViews then fills the side
 * spinner and loads the filtered, sorted symbol list. It picks the policy for the symbol at
 * symbolIndex and writes that symbol's prices into the open and close fields, after which
 * updateProfit computes the result. Buttons, touch listeners and text watchers are attached last,
 * and the touch listeners only when a policy was found. symbols, symbolIndex, sideIndex and
 * currencyPolicy are shared state read by updateProfit and the helpers, so symbols must be loaded
 * before any of them run.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.PolicyRepository
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.fragment.BaseFragment
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.jaredrummler.materialspinner.MaterialSpinner
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec

import java.util.Locale

import kotlin.jvm.internal.Ref

class ProfitCalculatorFragment : BaseFragment() {
    /**
     * Policy of the currently selected symbol, looked up again each time a symbol is loaded. When
     * it is null, both long-press setups return without attaching touch listeners.
     */
    var currencyPolicy: CurrencyPolicy? = null
    /**
     * Symbols shown in the dropdown, in the same order as its adapter items, so a dropdown
     * position and symbolIndex refer to the same entry.
     */
    var symbols: List<Symbol> = emptyList()
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CalculatorFragmentBinding
    /**
     * Index into symbols. Every read uses symbols[symbolIndex], so it must stay below symbols.size
     * or the read throws IndexOutOfBoundsException.
     */
    var symbolIndex: Int = 0
    /**
     * Zero-based position in the side spinner. updateProfit adds one, so 0 gives side 1 and 1
     * gives side 2, which negates the profit.
     */
    var sideIndex: Int = 0
    lateinit var viewModel: CalculatorViewModel
    // One watcher per field, removed before it is added again, so each initViews keeps one.
    private val amountWatcher = AmountTextWatcher(this, 0)
    private val closePriceWatcher = AmountTextWatcher(this, 1)
    private val openPriceWatcher = AmountTextWatcher(this, 2)

    override val fragmentId: Long
        get() = DrawerItems.CALCULATOR

    /**
     * Inflates without attaching to container, looks up each view by id and fails fast if one is
     * absent, then builds the binding and the fragment-scoped view model. Listeners and values are
     * set later in initViews, not here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title is set both through the activity's string and on titleView when one exists; a
        // missing activity skips only the first of the two.
        activity?.let { this.setTitle(it.getString(R.string.calculator)) }
        this.titleView?.run {
            this.text = this@ProfitCalculatorFragment.getString(R.string.calculator)
        }

        var rootLayout = inflater.inflate(R.layout.calculator_fragment, container, false)

        // Declared to return Nothing, so each elvis below is typed as non-null. The thrown message
        // carries the full resource name of the absent id.
        fun missingView(id: Int): Nothing {
            val resourceName = rootLayout.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Every view of the layout must be present; the first missing one fails the inflation
        val closePriceMinusButton =
            ViewBindings.findChildViewById<Button>(
                rootLayout,
                R.id.close_price_minus_button
            ) ?: missingView(R.id.close_price_minus_button)
        val closePricePlusButton = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.close_price_plus_button
        ) ?: missingView(R.id.close_price_plus_button)
        val openPriceMinusButton =
            ViewBindings.findChildViewById<Button>(
                rootLayout,
                R.id.open_price_minus_button
            ) ?: missingView(R.id.open_price_minus_button)
        val openPricePlusButton = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.open_price_plus_button
        ) ?: missingView(R.id.open_price_plus_button)
        // Looked up only to check presence; the result is not kept.
        ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.stop_loss_minus_button
        ) ?: missingView(R.id.stop_loss_minus_button)
        val amountPlusButton = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.amount_plus_button
        ) ?: missingView(R.id.amount_plus_button)
        val amountMinusButton = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.amount_minus_button
        ) ?: missingView(R.id.amount_minus_button)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.amount_barrier_end
        ) ?: missingView(R.id.amount_barrier_end)
        val actionButton4 = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.action_button_4
        ) ?: missingView(R.id.action_button_4)
        val actionButton0 = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.action_button_0
        ) ?: missingView(R.id.action_button_0)
        val actionButton3 = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.action_button_3
        ) ?: missingView(R.id.action_button_3)
        val actionButton2 = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.action_button_2
        ) ?: missingView(R.id.action_button_2)
        val actionButton5 = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.action_button_5
        ) ?: missingView(R.id.action_button_5)
        val actionButton1 = ViewBindings.findChildViewById<Button>(
            rootLayout,
            R.id.action_button_1
        ) ?: missingView(R.id.action_button_1)
        ViewBindings.findChildViewById<ConstraintLayout>(
            rootLayout,
            R.id.amount_input_layout
        ) ?: missingView(R.id.amount_input_layout)
        ViewBindings.findChildViewById<ConstraintLayout>(
            rootLayout,
            R.id.bottom_action_layout
        ) ?: missingView(R.id.bottom_action_layout)
        ViewBindings.findChildViewById<ConstraintLayout>(
            rootLayout,
            R.id.close_time_layout
        ) ?: missingView(R.id.close_time_layout)
        ViewBindings.findChildViewById<ConstraintLayout>(
            rootLayout,
            R.id.close_type_layout
        ) ?: missingView(R.id.close_type_layout)
        ViewBindings.findChildViewById<ConstraintLayout>(
            rootLayout,
            R.id.open_time_layout
        ) ?: missingView(R.id.open_time_layout)
        ViewBindings.findChildViewById<ConstraintLayout>(
            rootLayout,
            R.id.open_type_layout
        ) ?: missingView(R.id.open_type_layout)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.left_barrier
        ) ?: missingView(R.id.left_barrier)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.left_barrier2
        ) ?: missingView(R.id.left_barrier2)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.left_barrier3
        ) ?: missingView(R.id.left_barrier3)
        ViewBindings.findChildViewById<TextInputLayout>(
            rootLayout,
            R.id.optional_price_layout
        ) ?: missingView(R.id.optional_price_layout)
        val closePriceInput = ViewBindings.findChildViewById<EditText>(
            rootLayout,
            R.id.close_price_input
        ) ?: missingView(R.id.close_price_input)
        val openPriceInput =
            ViewBindings.findChildViewById<EditText>(
                rootLayout,
                R.id.open_price_input
            ) ?: missingView(R.id.open_price_input)
        val amountInput = ViewBindings.findChildViewById<EditText>(
            rootLayout,
            R.id.amount_input
        ) ?: missingView(R.id.amount_input)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.right_barrier
        ) ?: missingView(R.id.right_barrier)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.right_barrier2
        ) ?: missingView(R.id.right_barrier2)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.right_barrier3
        ) ?: missingView(R.id.right_barrier3)
        ViewBindings.findChildViewById<LinearLayout>(
            rootLayout,
            R.id.side_pattern_layout
        ) ?: missingView(R.id.side_pattern_layout)
        ViewBindings.findChildViewById<LinearLayout>(
            rootLayout,
            R.id.stop_price_layout
        ) ?: missingView(R.id.stop_price_layout)
        ViewBindings.findChildViewById<ScrollView>(
            rootLayout,
            R.id.target_data_scroll_view
        ) ?: missingView(R.id.target_data_scroll_view)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.top_barrier
        ) ?: missingView(R.id.top_barrier)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.top_barrier2
        ) ?: missingView(R.id.top_barrier2)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.top_barrier3
        ) ?: missingView(R.id.top_barrier3)
        ViewBindings.findChildViewById<Guideline>(
            rootLayout,
            R.id.top_barrier_close_time
        ) ?: missingView(R.id.top_barrier_close_time)
        val sideSpinner =
            ViewBindings.findChildViewById<MaterialSpinner>(
                rootLayout,
                R.id.side_spinner
            ) ?: missingView(R.id.side_spinner)
        val symbolInput = ViewBindings.findChildViewById<MaterialAutoCompleteTextView>(
            rootLayout,
            R.id.symbol_input
        ) ?: missingView(R.id.symbol_input)
        ViewBindings.findChildViewById<MaterialSpinner>(
            rootLayout,
            R.id.symbol_spinner
        ) ?: missingView(R.id.symbol_spinner)
        ViewBindings.findChildViewById<TextView>(
            rootLayout,
            R.id.close_price_label
        ) ?: missingView(R.id.close_price_label)
        ViewBindings.findChildViewById<TextView>(
            rootLayout,
            R.id.open_price_label
        ) ?: missingView(R.id.open_price_label)
        ViewBindings.findChildViewById<TextView>(
            rootLayout,
            R.id.amount_label
        ) ?: missingView(R.id.amount_label)
        ViewBindings.findChildViewById<TextView>(
            rootLayout,
            R.id.stop_loss_label
        ) ?: missingView(R.id.stop_loss_label)
        ViewBindings.findChildViewById<TextView>(
            rootLayout,
            R.id.profit_label
        ) ?: missingView(R.id.profit_label)
        val profitText = ViewBindings.findChildViewById<AppCompatTextView>(
            rootLayout,
            R.id.profit_text
        ) ?: missingView(R.id.profit_text)
        ViewBindings.findChildViewById<TextView>(
            rootLayout,
            R.id.close_time_label
        ) ?: missingView(R.id.close_time_label)

        // The root cast throws ClassCastException if the layout's top view is not a
        // ConstraintLayout, and the argument order must match the binding's constructor.
        binding = CalculatorFragmentBinding(
            rootLayout as ConstraintLayout,
            closePriceMinusButton,
            closePricePlusButton,
            openPriceMinusButton,
            openPricePlusButton,
            amountPlusButton,
            amountMinusButton,
            actionButton4,
            actionButton0,
            actionButton3,
            actionButton2,
            actionButton5,
            actionButton1,
            closePriceInput,
            openPriceInput,
            amountInput,
            sideSpinner,
            symbolInput,
            profitText
        )
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // comes back while the fragment lives.
        viewModel = ViewModelProvider(this).get(CalculatorViewModel::class.java)
        return binding.root
    }

    /**
     * initViews needs the binding created in onCreateView, which runs earlier in the lifecycle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    /**
     * Showing or hiding reruns initViews, which resets the amount and reloads symbols and prices.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        initViews()
    }

    /**
     * A configuration change also rebuilds all view state through initViews.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initViews()
    }

    /**
     * Can run several times for one view, so every listener here is replaced rather than stacked:
     * setters overwrite the previous listener.
     */
    fun initViews() {
        // Each run resets the amount to the formatted value of 1.0, dropping any amount the user
        // typed.
        binding.amountInput.setText(AppManager.instance.formatAmount(1.0, null))

        val adapterItems = arrayListOf<String>()

        // Order matters: buy is position 0 and sell is position 1, which updateProfit turns into
        // sides 1 and 2.
        adapterItems.add(getString(R.string.buy))
        adapterItems.add(getString(R.string.sell))


        binding.sideSpinner.setItems(adapterItems)
        binding.sideSpinner.setOnItemSelectedListener(
            CurrencySelectedListener(this, 5)
        )

        // Keeps only symbols whose currencyTypeId is 1, ordered by the comparator. An empty result
        // makes the policy lookup below throw, since no symbol exists at symbolIndex.
        symbols = SymbolRepository
            .symbols()
            .filter { it.currencyTypeId == 1 }
            .sortedWith(FieldComparator(7))

        // Set before setupLongPressActions, which returns early when this is null;
        // loadSelectedSymbol repeats the lookup.
        currencyPolicy = PolicyRepository
            .getPolicy(symbols[symbolIndex]
                .id)
        binding.symbolInput.setAdapter(
            ArrayAdapter(
                requireContext(), R.layout.calculator_currency_pair_dropdown_item,
                symbols.map { it.name }
            )
        )
        // A threshold of 1 starts suggesting names after the first typed character.
        binding.symbolInput.threshold = 1
        // On the first run this fills the prices and the profit before any text watcher is
        // attached further down.
        loadSelectedSymbol()
        binding.symbolInput.onFocusChangeListener = SymbolFocusListener(this, 3)
        binding.symbolInput.setOnItemClickListener(SymbolItemClickListener(this, 1))

        binding.actionButton3.setOnClickListener(ButtonClickListener(this, 3))
        binding.actionButton4.setOnClickListener(ButtonClickListener(this, 4))
        binding.actionButton5.setOnClickListener(ButtonClickListener(this, 5))

        binding.actionButton0.setOnClickListener(ButtonClickListener(this, 0))
        binding.actionButton1.setOnClickListener(ButtonClickListener(this, 1))
        binding.actionButton2.setOnClickListener(ButtonClickListener(this, 2))
        // Both setups read currencyPolicy, so they must come after it is assigned above.
        setupLongPressActions()
        setupLongPressActionsOpenClosePrice()
    }

    fun loadSelectedSymbol() {
        currencyPolicy = PolicyRepository
            .getPolicy(symbols[symbolIndex].id)
        binding.openPriceInput.setText(
            String.format(Locale.US, "%." + symbols[symbolIndex].decimalDigits + "f", symbols[symbolIndex].bidWithSpread)
        )
        binding.closePriceInput.setText(
            String.format(Locale.US, "%." + symbols[symbolIndex].decimalDigits + "f", symbols[symbolIndex].askWithSpread)
        )
        updateProfit()
    }

    fun updateProfit() {
        val volume =
            if (binding.amountInput.text.isNullOrBlank()) 0.0 else binding.amountInput.text.toString().toDouble()
        var open =
            if (binding.openPriceInput.text.isNullOrBlank()) 0.0 else binding.openPriceInput.text.toString().toDouble()
        var close =
            if (binding.closePriceInput.text.isNullOrBlank()) 0.0 else binding.closePriceInput.text.toString().toDouble()
        val contractSize =
            symbols[symbolIndex].contractSize
        val side = sideIndex + 1
        val symbol = symbols[symbolIndex]
        val directCalculation =
            symbol.directCalculation
        var conversionRate: Double = 0.0
        // When referenceCurrencyId is not 1, the rate comes from refSymbol: its ask for side 2,
        // its bid otherwise. A null refSymbol gives 0.0, which makes the profit 0.00.
        if (symbol.referenceCurrencyId != 1) {
            conversionRate = symbol.refSymbol?.let {
                if (side == 2) it.askWithSpread else it.bidWithSpread
            } ?: 0.0
        }else {
            conversionRate = 1.0
        }
        val refDirectCalculation = symbol.refDirectCalculation

        // When directCalculation is false, both prices are replaced by their reciprocals before
        // the difference is taken. Open 1.25 and close 1.30 become 0.8 and about 0.76923, so a
        // rising price gives a negative difference of about -0.03077. A zero price skips it.
        if (!directCalculation && close != 0.0 && open != 0.0) {
            open = 1 / open
            close = 1 / close
        }
        // The rate is inverted the same way when refDirectCalculation is false, so 1.25 becomes
        // 0.8; a zero rate is left as it is, avoiding a division by zero.
        if (!refDirectCalculation && conversionRate != 0.0) {
            conversionRate = 1 / conversionRate
        }
        var profit = (close - open) * conversionRate * volume * contractSize
        // Side 2 flips the sign, so a falling price yields a positive result.
        if (side == 2) { // SELL
            profit *= -1.0
        }
        // "%,.2f" in Locale.US groups thousands with commas and rounds to two places, so 12345.678
        // shows as 12,345.68.
        binding.profitText.setText(
            String.format(Locale.US, "%,.2f", profit)
        )
    }

    /**
     * Shows a short tooltip below view. Null or empty text returns before anything is built, and a
     * null view builds the balloon but never shows it.
     */
    fun showBalloon(view: View?, text: String?) {
        if (text == null || text.length == 0) {
            return
        }

        val balloon = Balloon.Builder(
            requireContext()).also {
            it.setArrowSize(10)
            it.setWidth(BalloonSizeSpec.WRAP)
            it.setHeight(50)
            it.setPadding(8)
            it.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            it.setCornerRadius(4f)
            it.setAlpha(0.9f)
            it.setText(text)
            it.setTextColorResource(R.color.white)
            // Text is treated as HTML, so markup in it is rendered rather than shown literally.
            it.setTextIsHtml(true)
            // The balloon dismisses itself after 3000 milliseconds.
            it.autoDismissDuration = 3000
            it.setBackgroundColorResource(R.color.md_grey_700)
            it.onBalloonClickListener?.let { clickListener -> it.setOnBalloonClickListener(clickListener) }
            it.setBalloonAnimation(BalloonAnimation.FADE)
            it.setLifecycleOwner(it.lifecycleOwner)
        }.build()
        
        if (view != null) {
            balloon.showAlignBottom(view)
        }

    }

    /**
     * Binds the amount plus and minus buttons to repeating timers, reading the current policy's
     * per-deal amount limits once here. Calling loadSelectedSymbol alone does not rebind them, so
     * they keep the old limits until initViews runs again.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupLongPressActions() {
        if (currencyPolicy == null) {
            return
        }
        val min = currencyPolicy!!
            .minimumAmountPerDeal
        val max = currencyPolicy!!.maximumAmountPerDeal
        // Each timer gets its own mutable delay box starting at 100, so the plus and minus timers
        // never share a delay value.
        val plusDelay = Ref.LongRef()
        plusDelay.element = 100L
        val plus = ValueRepeatTimer(plusDelay, "+", this, binding.amountInput, min, max)
        binding.amountPlusButton.setOnTouchListener(RepeatTouchListener(plus, 0))
        val minusDelay = Ref.LongRef()
        minusDelay.element = 100L
        val minus = ValueRepeatTimer(
                minusDelay, "-", this, binding.amountInput, currencyPolicy!!.minimumAmountPerDeal,
                currencyPolicy!!.minimumAmountPerDeal
            )

        binding.amountMinusButton.setOnTouchListener(RepeatTouchListener(minus, 1))
        binding.amountInput.removeTextChangedListener(amountWatcher)
        binding.amountInput.addTextChangedListener(amountWatcher)
    }

    /**
     * Builds a step task for one price field with a fresh delay box of 100 and the given limit.
     * Each call returns a separate task, so the four price buttons never share state.
     */
    fun createPriceStepTask(
        text: EditText?,
        sign: String?,
        limit: Double
    ): PriceStepTask {
        val delay = Ref.LongRef()
        delay.element = 100L
        return PriceStepTask(delay, sign, this, text, limit)
    }

    /**
     * Attaches press-and-hold stepping to the open and close price buttons, with a different code
     * passed to each touch listener. Limits of plus and minus Double.MAX_VALUE are the widest
     * finite doubles. As with the amount buttons, nothing is attached when no policy was found.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupLongPressActionsOpenClosePrice() {
        if (currencyPolicy == null) {
            return
        }

        var plus: PriceStepTask =
            createPriceStepTask(binding.openPriceInput, "+", Double.MAX_VALUE)
        binding.openPricePlusButton.setOnTouchListener(
            PriceStepTouchListener(plus, 0)
        )
        var minus: PriceStepTask = createPriceStepTask(
            binding.openPriceInput,
            "-",
            -Double.MAX_VALUE
        )
        binding.openPriceMinusButton.setOnTouchListener(
            PriceStepTouchListener(minus, 1)
        )
        // Reassigning plus and minus does not affect the open-price buttons, since each listener
        // already holds its own task.
        plus = createPriceStepTask(
            binding.closePriceInput,
            "+",
            Double.MAX_VALUE
        )
        binding.closePricePlusButton.setOnTouchListener(
            PriceStepTouchListener(plus, 2)
        )

        minus = createPriceStepTask(
            binding.closePriceInput,
            "-",
            -Double.MAX_VALUE
        )
        binding.closePriceMinusButton.setOnTouchListener(
            PriceStepTouchListener(minus, 3)
        )

        binding.closePriceInput.removeTextChangedListener(closePriceWatcher)
        binding.openPriceInput.removeTextChangedListener(openPriceWatcher)
        binding.closePriceInput.addTextChangedListener(closePriceWatcher)
        binding.openPriceInput.addTextChangedListener(openPriceWatcher)
    }
}
