/*
 * Adapts a watchlist of quote symbols for a drag, drop and swipe list, with one row layout for
 * portrait and another for landscape. updateSymbols keeps the full list, narrows it by name text
 * and isShown, and gives the library copies of the survivors as dataSet. onCreateViewHolder picks
 * the row layout from isLandscapeMode when each holder is made. onBindViewHolder reads the symbol
 * at the given position from filteredSymbols, not from the item passed in. It then styles the row
 * from the adapter flags checkboxVisible, highlighted and groupSize, from stored preferences, from
 * the trade registry and from the cached policy.
 */
package unnamed

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Symbol
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter
import com.ernestoyaquello.dragdropswiperecyclerview.util.DragDropSwipeDiffCallback
import java.util.Locale

/**
 * quotesFragment supplies the view model that applyFilter refreshes and the resources whose
 * configuration decides the row layout.
 */
class QuotesAdapter(
    val quotesFragment: QuotesFragment,
    val detailFragment: QuotesFragment?,
    val orderFragment: QuotesFragment?,
    val alertFragment: QuotesFragment?
) : DragDropSwipeAdapter<Symbol, DragDropSwipeAdapter.ViewHolder>(ArrayList<Symbol>()), Filterable, WatchlistFilter {
    /**
     * When true, bound rows show the select icon and checkbox, and their price colours are
     * replaced by a fixed theme colour.
     */
    var checkboxVisible = false
    /**
     * When true, bound rows draw prices in white on a rounded background tinted by change status,
     * and the portrait branch hides the actions layout before the buy and sell checks run.
     */
    var highlighted = false

    /**
     * Set only through setQuoteGrouping, where it becomes 0 whenever the grouping preference is
     * off; a value of 0 or 1 makes binding hide the first filtered row's checkbox and force that
     * symbol checked.
     */
    var groupSize = 0

    /**
     * Holds the list from the last updateSymbols call, before any filtering.
     */
    val allSymbols = ArrayList<Symbol>()

    /**
     * Matched against symbol names as a case-insensitive substring in updateSymbols.
     */
    var filterText = ""
    /**
     * Binding indexes into this list by adapter position, so its order must match the dataSet
     * built from it.
     */
    var filteredSymbols: ArrayList<Symbol> = allSymbols

    override var showFavorites = false

    override fun applyFilter() {
        // The list shown is narrowed by the filter, so the whole list comes again from the view model.
        quotesFragment.getViewModel().refresh()
    }

    /**
     * Rebuilds the filtered list and the adapter data from a fresh symbol list. For example, with
     * filterText "usd", the name "EURUSD" lowercases to "eurusd", which contains "usd", so the
     * symbol is kept if isShown also accepts it.
     */
    fun updateSymbols(symbols: List<Symbol>) {
        // Clearing before adding replaces the previous contents rather than appending to them.
        allSymbols.clear()
        allSymbols.addAll(symbols)
        // The filtered list is emptied before it is refilled, so symbols that no longer match drop
        // out.
        filteredSymbols.clear()
        for (symbol in symbols) {
            if (symbol.name.lowercase(Locale.ROOT)
                    .contains(filterText.lowercase(Locale.ROOT)) && isShown(symbol)
            ) {
                filteredSymbols.add(symbol)
            }
        }

        // The data set receives copies of the filtered symbols
        val clonedItems = ArrayList<Symbol>()
        for (symbol in filteredSymbols) {
            clonedItems.add(symbol.copy())
        }
        // Setting dataSet hands the list to DragDropSwipeAdapter, which diffs it through
        // createDiffUtil. Because onBindViewHolder reads filteredSymbols rather than these copies,
        // the isChecked flags that binding sets land on the filtered objects, not on the items the
        // library holds.
        dataSet = clonedItems
    }

    /**
     * For example, with the isQuoteGrouping preference on, a size of 3 gives groupSize 3; with it
     * off or unset, groupSize is 0 whatever size is passed.
     */
    fun setQuoteGrouping(size: Int) {
        groupSize = if (!AppContext.prefs().pull("isQuoteGrouping", false)) {
            0
        } else {
            size
        }
    }

    /**
     * The library asks for this callback when dataSet is replaced, to compute row changes between
     * the old and new symbol lists.
     */
    override fun createDiffUtil(oldSymbols: List<Symbol>, newSymbols: List<Symbol>): DragDropSwipeDiffCallback<Symbol> {
        return SymbolDiffCallback (oldSymbols,  newSymbols, 1)
    }

    /**
     * Landscape rows are used only when the isLandscapeAllowed preference is on (it defaults to
     * true) and the fragment's current orientation is landscape. The check runs when a holder is
     * created, not when it is bound.
     */
    fun isLandscapeMode() : Boolean {
        return AppContext.prefs().pull("isLandscapeAllowed", true) &&
                    quotesFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Each call builds a new AlertFilter tied to this adapter.
     */
    override fun getFilter(): Filter {
        return AlertFilter(this, 8)
    }

    override fun getViewHolder(itemLayout: View): ViewHolder {
        TODO("Not yet implemented")
    }

    /**
     * viewType is not consulted, so every holder uses the layout chosen by isLandscapeMode at
     * creation time. Each lookup goes through requireChild, so a row layout missing any listed id
     * fails here with that id's resource name, not later during binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Looks up a required child view, failing with its resource name when it is missing
        fun requireChild(view: View, id: Int): View =
            ViewBindings.findChildViewById(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        when (isLandscapeMode()) {
            false -> {
                // attachToRoot is false because the list attaches the row view itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.portrait_row, parent, false)
                val primaryButton = requireChild(view, R.id.primaryButton) as Button
                val secondaryButton = requireChild(view, R.id.secondaryButton) as Button
                val actionsLayout = requireChild(view, R.id.actionsLayout) as ConstraintLayout
                val askLayout = requireChild(view, R.id.askLayout) as ConstraintLayout
                // contentLayout and the two guidelines are looked up only to require that they
                // exist; the results are not kept.
                requireChild(view, R.id.contentLayout) as ConstraintLayout
                // The inflated root must be a ConstraintLayout, or this cast throws
                // ClassCastException.
                val rootLayout = view as ConstraintLayout
                val bidLayout = requireChild(view, R.id.bidLayout) as ConstraintLayout
                val checkBox = requireChild(view, R.id.checkBox) as AppCompatCheckBox
                val selectIcon = requireChild(view, R.id.selectIcon) as ImageView
                val labelIcon = requireChild(view, R.id.labelIcon) as AppCompatImageView
                requireChild(view, R.id.startGuideline) as Guideline
                val colorBar = requireChild(view, R.id.colorBar)
                requireChild(view, R.id.endGuideline) as Guideline
                val askText = requireChild(view, R.id.askText) as TextView
                val bidText = requireChild(view, R.id.bidText) as TextView
                val nameText = requireChild(view, R.id.nameText) as TextView
                // The arguments are positional, so their order must follow the PortraitRowBinding
                // constructor's parameter order.
                val binding = PortraitRowBinding(
                    rootLayout, primaryButton, secondaryButton, actionsLayout,
                    askLayout, bidLayout, checkBox, selectIcon, labelIcon,
                    colorBar, askText, bidText, nameText
                )
                return PortraitViewHolder(this, binding)
            }
            true -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.landscape_row, parent, false)
                val primaryButton = requireChild(view, R.id.primaryButton) as Button
                val secondaryButton = requireChild(view, R.id.secondaryButton) as Button
                val actionsLayout = requireChild(view, R.id.actionsLayout) as ConstraintLayout
                requireChild(view, R.id.contentLayout) as ConstraintLayout
                val rootLayout = view as ConstraintLayout
                val checkBox = requireChild(view, R.id.checkBox) as AppCompatCheckBox
                val selectIcon = requireChild(view, R.id.selectIcon) as ImageView
                val askText = requireChild(view, R.id.askText) as TextView
                val bidText = requireChild(view, R.id.bidText) as TextView
                val highText = requireChild(view, R.id.highText) as TextView
                val lowText = requireChild(view, R.id.lowText) as TextView
                val nameText = requireChild(view, R.id.nameText) as TextView
                val timeText = requireChild(view, R.id.timeText) as TextView
                // The landscape binding is filled field by field after construction; every field
                // bound below must be set here first.
                val binding = LandscapeRowBinding(0)
                binding.rootView = rootLayout
                binding.primaryButton = primaryButton
                binding.secondaryButton = secondaryButton
                binding.actionsLayout = actionsLayout
                binding.checkBox = checkBox
                binding.selectIcon = selectIcon
                binding.askText = askText
                binding.bidText = bidText
                binding.highText = highText
                binding.lowText = lowText
                binding.nameText = nameText
                binding.timeText = timeText
                return LandscapeViewHolder(this, binding)
            }
        }
    }

    /**
     * Supplies the holder's dragHandle as the view that starts a drag; holders of any other type
     * get null.
     */
    override fun getViewToTouchToStartDraggingItem(item: Symbol, viewHolder: ViewHolder, position: Int): View? {
        return when (viewHolder) {
            is PortraitViewHolder -> viewHolder.dragHandle
            is LandscapeViewHolder -> viewHolder.dragHandle
            else -> null
        }
    }

    /**
     * Positions at or beyond the filtered list's size are skipped, and such a row keeps whatever a
     * previous bind left in it.
     */
    override fun onBindViewHolder(item: Symbol, holder: ViewHolder, position: Int) {
        if (position < filteredSymbols.size) {
            when (holder) {
                is PortraitViewHolder -> {
                    val symbol = filteredSymbols[position]
                    val binding = holder.binding
                    // A row hidden for an earlier symbol (eSouq below) shows again.
                    binding.rootView.visibility = View.VISIBLE
                    binding.nameText.text = symbol.name

                    // Two examples: with decimalDigits 3, an ask of 1.23456 shows as "1.235";
                    // Locale.US always uses a dot as the decimal separator.
                    var formatted = String.format(
                        Locale.US,
                        "%.${symbol.decimalDigits}f",
                        symbol.askWithSpread
                    )
                    binding.askText.text = formatted
                    formatted = String.format(
                        Locale.US,
                        "%.${symbol.decimalDigits}f",
                        symbol.bidWithSpread
                    )
                    binding.bidText.text = formatted

                    // For a non-empty rowColor, the looked-up hex gets a "#" prefix, so "FF0000"
                    // becomes "#FF0000". Color.parseColor throws IllegalArgumentException for a
                    // string it cannot parse. If the lookup returns null or empty, the bar is
                    // shown but keeps its previous background.
                    val rowColor = symbol.rowColor
                    if (rowColor.isNotEmpty()) {
                        binding.colorBar.visibility = View.VISIBLE
                        val colorHex = symbol.getCurrencyColor(rowColor)

                        if (colorHex != null && colorHex.isNotEmpty()) {
                            binding.colorBar
                                .setBackgroundColor(Color.parseColor("#$colorHex"))
                        }
                    } else {
                        // INVISIBLE, unlike GONE, keeps the bar's space, so the row's layout does
                        // not shift.
                        binding.colorBar.visibility = View.INVISIBLE
                    }

                    // Both prices take their colour from their own change status; the highlighted
                    // and checkbox blocks below may override these colours.
                    binding.bidText.setTextColor(symbol.getTextColor(symbol.bidChangeStatus))
                    binding.askText.setTextColor(symbol.getTextColor(symbol.askChangeStatus))
                    binding.checkBox.isChecked = symbol.isChecked
                    // A new listener replaces the previous one on every bind, so a reused holder
                    // never acts on the symbol it showed before.
                    binding.checkBox.setOnClickListener(
                        CheckClickListener(
                            holder,
                            symbol,
                            holder.adapter,
                            6
                        )
                    )
                    // The button is set visible first because holders are reused; the
                    // SELECTED_QUOTE_ONLY preference then hides it again.
                    binding.oneClickButton.visibility = View.VISIBLE
                    if (AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)) {
                        binding.oneClickButton.visibility = View.GONE
                    }
                    binding.oneClickButton.setOnClickListener(RowActionListener(symbol, 0))

                    binding.rootView.setOnClickListener(RowActionListener(symbol, 1))

                    // SRC_IN keeps the shape of the rounded drawable and fills it with the colour
                    // for each change status.
                    if (holder.adapter.highlighted) {
                        binding.bidText.setTextColor(Color.WHITE)
                        binding.askText.setTextColor(Color.WHITE)
                        binding.bidBackground.setBackgroundResource(R.drawable.rounded_background)
                        binding.askBackground.setBackgroundResource(R.drawable.rounded_background)

                        binding.bidBackground.background.setColorFilter(symbol.getButtonColor(symbol.bidChangeStatus), PorterDuff.Mode.SRC_IN)
                        binding.askBackground.background.setColorFilter(symbol.getButtonColor(symbol.askChangeStatus), PorterDuff.Mode.SRC_IN)

                        // This only hides the actions layout for now; the buy and sell checks
                        // further down run later and may set it visible again.
                        binding.actionsLayout.visibility = View.GONE

                        binding.askText.gravity = Gravity.CENTER
                        binding.bidText.gravity = Gravity.CENTER
                    } else {
                        // Resource 0 clears the background, undoing a highlighted style left on a
                        // reused row.
                        binding.bidBackground.setBackgroundResource(0)
                        binding.askBackground.setBackgroundResource(0)
                        binding.askText.gravity = Gravity.END
                        binding.bidText.gravity = Gravity.END
                    }

                    // In checkbox mode, the prices drop the change-status tints: when highlighted,
                    // the rounded backgrounds are tinted transparent, and the text takes a theme
                    // colour chosen by night mode.
                    if (holder.adapter.checkboxVisible) {
                        binding.selectIcon.visibility = View.VISIBLE
                        binding.checkBox.visibility = View.VISIBLE
                        if (holder.adapter.highlighted) {
                            binding.bidBackground
                                .background
                                .setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
                            binding.askBackground
                                .background
                                .setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
                        }

                        if (AppContext.isNightMode()) {
                            binding.askText.setTextColor(AppContext.context().getColor(R.color.brightSand))
                            binding.bidText.setTextColor(AppContext.context().getColor(R.color.brightSand))
                        } else {
                            binding.askText
                                .setTextColor(AppContext.context().getColor(R.color.primaryTextColor))
                            binding.bidText
                                .setTextColor(AppContext.context().getColor(R.color.primaryTextColor))
                        }
                    } else {
                        binding.selectIcon.visibility = View.GONE
                        binding.checkBox.visibility = View.GONE
                    }

                    // A null currencyPolicy makes both conditions true, so the symbol's own
                    // buyOnly and sellOnly flags decide on their own.
                    val buyCondition = symbol.currencyPolicy?.buyOnly ?: true
                    val sellCondition = symbol.currencyPolicy?.sellOnly ?: true

                    // For example, with buyOnly true and a policy whose buyOnly is false, the
                    // first clause fails, so only a sellOnly symbol allowed by the policy enters.
                    // Otherwise the actions layout is hidden.
                    if ((symbol.buyOnly && buyCondition) || (symbol.sellOnly && sellCondition)) {

                        if (!symbol.closed) {
                            // Actions are shown only for open symbols when the isPhysical
                            // preference is on; a closed symbol always hides them.
                            if (!AppContext.prefs().pull("isPhysical", false)) {
                                binding.actionsLayout.visibility = View.GONE
                            } else {
                                binding.actionsLayout.visibility = View.VISIBLE

                                // Checking cachedPolicy first means a row is hidden only after the
                                // policy has been cached, and then only if eSouq is disabled or
                                // the symbol is not eligible.
                                if (PolicyProvider.cachedPolicy != null && (!PolicyProvider.getPolicy().enableESouq || !PortfolioRepository.isSouk(symbol))){
                                    binding.rootView.visibility = View.GONE
                                }
                            }
                        } else {
                            binding.actionsLayout.visibility = View.GONE
                        }

                    } else {
                        binding.actionsLayout.visibility = View.GONE
                    }
                    // indexOf finds the first equal element, so this applies to the symbol at the
                    // head of the filtered list. Because this runs after the checkbox block, the
                    // hidden checkbox stays hidden even when checkboxVisible is true. Setting
                    // isChecked changes the symbol object itself, so the flag lasts beyond this
                    // bind.
                    if (holder.adapter.filteredSymbols.indexOf(symbol) == 0 && holder.adapter.groupSize <= 1) {
                        binding.checkBox.visibility = View.GONE
                        symbol.isChecked = true
                    }

                    // if symbol is in trades list
                    if (TradeRegistry.trades.any { it.symbol?.name.equals(symbol.name) }) {
                        // A trade whose symbol is null never matches. A matching symbol is locked
                        // as checked, with its checkbox hidden, in the same way as the first row.
                        binding.checkBox.visibility = View.GONE
                        symbol.isChecked = true
                    }

                    // The label is chosen by the holdingLabel ordinal: 0 hides the icon, 1 to 3
                    // show the image from getLabelImage, and any higher ordinal throws
                    // NoWhenBranchMatchedException during binding.
                    when (symbol.holdingLabel.ordinal) {
                        0 -> binding.labelIcon.visibility = View.GONE
                        1, 2, 3 -> {
                                binding.labelIcon.visibility = View.VISIBLE
                                binding.labelIcon.setImageResource(
                                    symbol.getLabelImage(symbol.holdingLabel))
                            }
                        else -> throw NoWhenBranchMatchedException()
                    }

                    // The label icon is rotated 90 degrees unless the selected language starts with
                    // "ar", ignoring case.
                    if (AppManager.getSelectedLanguage().startsWith("ar", ignoreCase = true)) {
                        binding.labelIcon.rotation = 0F
                    } else {
                        binding.labelIcon.rotation = 90F
                    }

                }
                is LandscapeViewHolder -> {
                    // The landscape row adds time, low and high values and applies its rounded
                    // backgrounds to the price text views themselves. It sets no colour bar,
                    // one-click button, row click listener or label icon, and it never hides the
                    // whole row.
                    val symbol = filteredSymbols[position]
                    val binding = holder.binding
                    (binding.nameText as TextView).text = symbol.name

                    var formatted = String.format(
                        Locale.US,
                        "%.${symbol.decimalDigits}f",
                        symbol.askWithSpread
                    )
                    (binding.askText as TextView).text = formatted
                    formatted = String.format(
                        Locale.US,
                        "%.${symbol.decimalDigits}f",
                        symbol.bidWithSpread
                    )
                    (binding.bidText as TextView).text = formatted
                    (binding.bidText as TextView).setTextColor(symbol.getTextColor(symbol.bidChangeStatus))
                    (binding.askText as TextView).setTextColor(symbol.getTextColor(symbol.askChangeStatus))

                    (binding.timeText as TextView).text = symbol.time
                    // Low and high use the symbol's decimalDigits as well, so all four prices in a
                    // row show the same number of places.
                    formatted = String.format(
                        Locale.US,
                        "%.${symbol.decimalDigits}f",
                        symbol.low
                    )
                    (binding.lowText as TextView).text = formatted
                    formatted = String.format(
                        Locale.US,
                        "%.${symbol.decimalDigits}f",
                        symbol.high
                    )
                    (binding.highText as TextView).text = formatted
                    (binding.checkBox as AppCompatCheckBox).isChecked = symbol.isChecked
                    (binding.checkBox as AppCompatCheckBox).setOnClickListener(
                        CheckClickListener(
                            holder,
                            symbol,
                            holder.adapter,
                            5
                        )
                    )
                    // Unlike the portrait branch, this runs before the checkboxVisible block
                    // below, which sets the checkbox VISIBLE again when checkboxVisible is true;
                    // isChecked stays true either way.
                    if (holder.adapter.filteredSymbols.indexOf(symbol) == 0 && holder.adapter.groupSize <= 1) {
                        (binding.checkBox as AppCompatCheckBox).visibility = View.GONE
                        symbol.isChecked = true
                    }

                    // if symbol is in trades list
                    if (TradeRegistry.trades.any { it.symbol?.name.equals(symbol.name) }) {
                        (binding.checkBox as AppCompatCheckBox).visibility = View.GONE
                        symbol.isChecked = true
                    }
                    // When not highlighted, the else branch clears both backgrounds so that a
                    // reused row drops the rounded tint.
                    if (holder.adapter.highlighted) {
                        (binding.bidText as TextView).setTextColor(Color.WHITE)
                        (binding.askText as TextView).setTextColor(Color.WHITE)

                        (binding.bidText as TextView).setBackgroundResource(R.drawable.rounded_background)
                        (binding.askText as TextView).setBackgroundResource(R.drawable.rounded_background)

                        (binding.bidText as TextView).background.setColorFilter(symbol.getButtonColor(symbol.bidChangeStatus), PorterDuff.Mode.SRC_IN)
                        (binding.askText as TextView).background.setColorFilter(symbol.getButtonColor(symbol.askChangeStatus), PorterDuff.Mode.SRC_IN)

                        (binding.actionsLayout as ConstraintLayout).visibility = View.GONE
                    } else {
                        (binding.bidText as TextView).setBackgroundResource(0)
                        (binding.askText as TextView).setBackgroundResource(0)
                    }

                    // In checkbox mode, all four price texts use secondaryTextColor whatever the
                    // night mode, unlike the portrait branch.
                    if (holder.adapter.checkboxVisible) {
                        (binding.selectIcon as ImageView).visibility = View.VISIBLE
                        (binding.checkBox as AppCompatCheckBox).visibility = View.VISIBLE
                        if (holder.adapter.highlighted) {
                            (binding.askText as TextView).background.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
                            (binding.bidText as TextView).background.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
                        }
                        (binding.askText as TextView).setTextColor(AppContext.context().getColor(R.color.secondaryTextColor))
                        (binding.bidText as TextView).setTextColor(AppContext.context().getColor(R.color.secondaryTextColor))
                        (binding.lowText as TextView).setTextColor(AppContext.context().getColor(R.color.secondaryTextColor))
                        (binding.highText as TextView).setTextColor(AppContext.context().getColor(R.color.secondaryTextColor))
                    } else {
                        (binding.selectIcon as ImageView).visibility = View.GONE
                        (binding.checkBox as AppCompatCheckBox).visibility = View.GONE
                    }

                    // These are the same buy and sell conditions as in portrait, but here they
                    // only switch the actions layout and never consult the cached policy.
                    val buyCondition = symbol.currencyPolicy?.buyOnly ?: true
                    val sellCondition = symbol.currencyPolicy?.sellOnly ?: true

                    if ((symbol.buyOnly && buyCondition) || (symbol.sellOnly && sellCondition)) {

                        if (!symbol.closed) {
                            if (!AppContext.prefs().pull("isPhysical", false)) {
                                (binding.actionsLayout as ConstraintLayout).visibility = View.GONE
                            } else {
                                (binding.actionsLayout as ConstraintLayout).visibility = View.VISIBLE
                            }
                        } else {
                            (binding.actionsLayout as ConstraintLayout).visibility = View.GONE
                        }

                    } else {
                        (binding.actionsLayout as ConstraintLayout).visibility = View.GONE
                    }
                }
            }
        }
    }
}
