/*
 * Feeds a drag-and-drop list of trading symbols and draws each row in a compact or an extended
 * layout. updateSymbols refills allSymbols, rebuilds filteredSymbols from those whose lowercased
 * name contains filterText and that pass isShown, and hands copy() results of the filtered entries
 * to the base class as dataSet. onCreateViewHolder picks the layout from highlighted and a
 * preference, and onBindViewHolder binds rows by position from filteredSymbols. The holders read
 * the adapter's checkboxVisible, quoteGroup and filteredSymbols, and they write isChecked back
 * onto the symbols they bind, so those fields should be set before symbols are loaded or rows are
 * rebound.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * The private primary constructor takes allSymbols and also passes that same list to the base
 * class as its starting data. The same fragment fills the quotesFragment, clickListener and
 * dragListener roles.
 */
class SymbolAdapter private constructor(
    val quotesFragment: QuotesFragment,
    val clickListener: QuotesFragment,
    val dragListener: QuotesFragment,
    val allSymbols: ArrayList<Symbol>
) : DragDropSwipeAdapter<Symbol, DragDropSwipeAdapter.ViewHolder>(allSymbols), Filterable, WatchlistFilter {

    /**
     * Public entry point; starts with an empty list, so no rows appear until updateSymbols is
     * called.
     */
    constructor(
        quotesFragment: QuotesFragment,
        clickListener: QuotesFragment,
        dragListener: QuotesFragment
    ) : this(quotesFragment, clickListener, dragListener, ArrayList<Symbol>())

    /**
     * Read only in onCreateViewHolder, so a change affects only holders created after it.
     */
    var highlighted: Boolean = false
    /**
     * Checkbox mode: shows the drag grip and checkbox in both layouts, and makes updateSymbols
     * call notifyDataSetChanged.
     */
    var checkboxVisible: Boolean = false
    /**
     * Matched as a substring of each symbol name, with both sides lowercased using Locale.ROOT.
     */
    var filterText: String = ""
    /**
     * Holds the objects taken from the symbols argument, not their copies; onBindViewHolder and
     * the holders' indexOf lookups read this list.
     */
    var filteredSymbols: ArrayList<Symbol> = ArrayList()
    /**
     * Set by setQuoteGrouping; a value of 0 or 1 locks the first filtered row as selected.
     */
    var quoteGroup: Int = 0
    /**
     * Part of WatchlistFilter; this class does not read it.
     */
    override var showFavorites = false

    override fun applyFilter() {
        // The list shown is narrowed by the filter, so the whole list comes again from the view model.
        quotesFragment.getViewModel().refresh()
    }

    /**
     * Both holder types expose the drag image as their grip view; any other holder type gets null.
     */
    override fun getViewToTouchToStartDraggingItem(item: Symbol, viewHolder: ViewHolder, position: Int): View? {
        when (viewHolder) {
            is CompactViewHolder -> { return viewHolder.gripView }
            is ExtendedViewHolder -> { return viewHolder.gripView }
        }
        return null
    }

    fun updateSymbols(symbols: List<Symbol>) {
        // allSymbols is the list the base class was built with, so it is cleared and refilled in
        // place rather than replaced.
        allSymbols.clear()
        allSymbols.addAll(symbols)
        filteredSymbols.clear()
        for(symbol in symbols) {
            // Case-insensitive match, e.g. filterText "Eur" becomes "eur" and is found in
            // "eurusd", so EURUSD is kept if isShown also accepts it.
            if(symbol.name.lowercase(Locale.ROOT).contains(filterText.lowercase(Locale.ROOT)) && isShown(symbol)) {
                filteredSymbols.add(symbol)
            }
        }
        // dataSet is built from copy() of each filtered symbol, in the same order, while binding
        // reads filteredSymbols by position; the two lists must keep the same length and order for
        // rows to show the right symbol.
        val copies: ArrayList<Symbol> = ArrayList()
        filteredSymbols.forEach { item ->
            copies.add(item.copy())
        }
        dataSet = copies
        // In checkbox mode every row is rebound, which redraws the checkboxes and the locked rows
        // after each update.
        if(checkboxVisible) {
            notifyDataSetChanged()
        }
    }

    /**
     * Row holder for the compact layout; it also shows the holding-status icon, which the extended
     * layout lacks.
     */
    class CompactViewHolder(
        private val adapter: SymbolAdapter,
        private val binding: CompactItemBinding,
    ) : ViewHolder(binding.root) {

        val gripView: View = binding.dragImage

        /**
         * Sets every view on each call, both visible and hidden states, because holders are reused
         * and would otherwise keep values from a previous symbol.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(
            item: Symbol,
            index: Int
        ) {
            val symbol = item
            binding.symbol.text = symbol.name
            // Locale.US keeps the decimal separator a dot, which setFormattedPrice looks for; with
            // decimalDigits 5 and askWithSpread 1.23456 the text is "1.23456".
            binding.ask.setFormattedPrice(String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.askWithSpread))
            binding.bid.setFormattedPrice(String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.bidWithSpread))
            binding.low.text = AppContext.context().getString(R.string.low, symbol.low.toString())
            binding.high.text = AppContext.context().getString(R.string.high, symbol.high.toString())
            binding.timestamp.text = symbol.time
            // Spread in the last decimal place: ask 1.23456, bid 1.23440 and 5 digits give 0.00016
            // × 100000 = 16; roundToInt absorbs floating error such as 15.9999999.
            val spread: Double = (symbol.askWithSpread - symbol.bidWithSpread) * 10.0.pow(symbol.decimalDigits)
            val spreadNum: Int = spread.roundToInt()
            binding.spreadTxt.text = spreadNum.toString()
            // Reset first so a recycled row does not keep the previous symbol's bar; it becomes
            // visible only when getCurrencyColor returns a non-empty hex.
            binding.rowBar.visibility = View.INVISIBLE
            if (symbol.rowColor.isNotEmpty()) {
                val colorHex = symbol.getCurrencyColor(symbol.rowColor)
                if (colorHex != null && colorHex.isNotEmpty()) {
                    // Color.parseColor throws IllegalArgumentException if the hex returned is not
                    // a valid color.
                    binding.rowBar.setBackgroundColor(Color.parseColor("#$colorHex"))
                    binding.rowBar.visibility = View.VISIBLE
                }
            } else {
                binding.rowBar.visibility = View.INVISIBLE
            }
            binding.bid.setTextColor(symbol.getTextColor(symbol.bidChangeStatus))
            binding.ask.setTextColor(symbol.getTextColor(symbol.askChangeStatus))

            // The box shows the stored state before the locks below can force isChecked to true; a
            // locked row's box is hidden anyway.
            binding.selectedBox.isChecked = symbol.isChecked
            // The listener receives this holder, the bound symbol, the adapter and the value 4.
            binding.selectedBox.setOnClickListener(CheckClickListener(this, symbol, adapter, 4))
            if (adapter.checkboxVisible) {
                binding.dragImage.visibility = View.VISIBLE
                binding.selectedBox.visibility = View.VISIBLE
            } else {
                binding.dragImage.visibility = View.GONE
                binding.selectedBox.visibility = View.GONE
            }

            // the first symbol stays selected unless quotes are grouped
            val position: Int = adapter.filteredSymbols.indexOf(symbol)
            // With grouping off (quoteGroup 0) or a group of 1, the first filtered row has its
            // checkbox hidden and isChecked forced to true; with quoteGroup 3 that row stays
            // editable.
            if (position == 0 && adapter.quoteGroup <= 1) {
                binding.selectedBox.visibility = View.GONE
                symbol.isChecked = true
            }
            // symbols with trades cannot be deselected
            TradeRegistry.trades.forEach { trade ->
                if(trade.symbol?.name == symbol.name) {
                    // Trades are matched to symbols by name, and a trade whose symbol is null
                    // never matches; the write lands on the object from filteredSymbols.
                    binding.selectedBox.visibility = View.GONE
                    symbol.isChecked = true
                }
            }
            // Net change uses the symbol's own price format, and the percentage always uses two
            // decimals with a dot.
            binding.netChg.text = AppContext.context().getString(R.string.net_chg, symbol.formatPrice(symbol.netChg),String.format(Locale.US, "%.2f",symbol.percentChg))
            // The preference is read on every bind and defaults to true, so toggling it takes
            // effect the next time rows are bound.
            if(AppContext.prefs().pull("SHOW_HIDE_EXTRA",true)) {
                binding.open.visibility = View.VISIBLE
                binding.closePrice.visibility = View.VISIBLE
                binding.lastPrice.visibility = View.VISIBLE
                binding.open.text = AppContext.context().getString(R.string.open_sp,symbol.formatPrice(symbol.open))
                binding.closePrice.text = AppContext.context().getString(R.string.close_sp,symbol.formatPrice(symbol.close))
                binding.lastPrice.text = AppContext.context().getString(R.string.last_price,symbol.formatPrice(symbol.lastPrice))
            } else {
                binding.open.visibility = View.GONE
                binding.closePrice.visibility = View.GONE
                binding.lastPrice.visibility = View.GONE
            }
            // HIDDEN hides the icon; the other listed labels show the image from getLabelImage.
            when(symbol.holdingLabel) {
                LabelStatus.HIDDEN -> {
                    binding.holdingStatus.visibility = View.GONE
                }
                LabelStatus.CLOSELY_HELD,
                LabelStatus.RESTRICTED,
                LabelStatus.HELD-> {
                    binding.holdingStatus.visibility = View.VISIBLE
                    binding.holdingStatus.setImageResource(symbol.getLabelImage(symbol.holdingLabel))
                }
            }
            // The icon is upright for the "ar" language code, matched case-insensitively, and
            // turned 90 degrees for every other language.
            if(AppManager.getSelectedLanguage().equals("ar", true)) {
                binding.holdingStatus.rotation = 0f
            } else {
                binding.holdingStatus.rotation = 90f
            }
        }
    }

    /**
     * Row holder for the extended layout, which draws bid and ask as tinted buttons and has no
     * holding-status icon.
     */
    class ExtendedViewHolder(
        private val adapter: SymbolAdapter,
        private val binding: ExtendedItemBinding
    ) : ViewHolder(binding.root) {

        val gripView: View = binding.dragImage

        @SuppressLint("SetTextI18n")
        fun bindData(
            item: Symbol,
            index: Int
        ) {
            val symbol = item
            binding.symbol.text = symbol.name;
            binding.ask.setFormattedPrice(String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.askWithSpread))
            binding.bid.setFormattedPrice(String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.bidWithSpread))
            binding.low.text = AppContext.context().getString(R.string.low, symbol.low.toString())
            binding.high.text = AppContext.context().getString(R.string.high, symbol.high.toString())
            binding.timestamp.text = symbol.time
            val spread: Double = (symbol.askWithSpread - symbol.bidWithSpread) * 10.0.pow(symbol.decimalDigits)
            val spreadNum: Int = spread.roundToInt()
            binding.spreadTxt.text = spreadNum.toString()
            // SRC_IN recolours the background drawable with the change colour; in checkbox mode
            // this tint is replaced with transparent further down.
            binding.bidLayout.background.setColorFilter(
                symbol.getButtonColor(symbol.bidChangeStatus),
                PorterDuff.Mode.SRC_IN
            )
            binding.askLayout.background.setColorFilter(
                symbol.getButtonColor(symbol.askChangeStatus),
                PorterDuff.Mode.SRC_IN
            )
            binding.selectedBox.isChecked = symbol.isChecked
            // Same listener as the compact row, but passed the value 3.
            binding.selectedBox.setOnClickListener(CheckClickListener(this, symbol, adapter, 3))
            binding.rowBar.visibility = View.INVISIBLE
            if (symbol.rowColor.isNotEmpty()) {
                val colorHex = symbol.getCurrencyColor(symbol.rowColor)
                if (colorHex != null && colorHex.isNotEmpty()) {
                    binding.rowBar.setBackgroundColor(Color.parseColor("#$colorHex"))
                    binding.rowBar.visibility = View.VISIBLE
                }
            } else {
                binding.rowBar.visibility = View.INVISIBLE
            }
            // Checkbox mode shows the grip and the box, clears the button tints and picks the
            // price colours by night mode.
            if (adapter.checkboxVisible) {
                binding.dragImage.visibility = View.VISIBLE
                binding.selectedBox.visibility = View.VISIBLE
                binding.bidLayout.background.setColorFilter(
                    Color.TRANSPARENT,
                    PorterDuff.Mode.SRC_IN
                )
                binding.askLayout.background.setColorFilter(
                    Color.TRANSPARENT,
                    PorterDuff.Mode.SRC_IN
                )
                if(AppContext.isNightMode()) {
                    binding.ask.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                    binding.bid.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                    binding.low.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                    binding.high.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                    binding.priceLabel.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                    binding.spread.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                } else {
                    binding.ask.setTextColor(AppContext.context().getColor(R.color.gray_70))
                    binding.bid.setTextColor(AppContext.context().getColor(R.color.gray_70))
                    binding.low.setTextColor(AppContext.context().getColor(R.color.gray_70))
                    binding.high.setTextColor(AppContext.context().getColor(R.color.gray_70))
                    binding.priceLabel.setTextColor(AppContext.context().getColor(R.color.gray_70))
                    binding.spread.setTextColor(AppContext.context().getColor(R.color.gray_70))
                }
            } else {
                // Outside checkbox mode the price texts use gray8_40 whether or not night mode is
                // on.
                binding.dragImage.visibility = View.GONE
                binding.selectedBox.visibility = View.GONE
                binding.ask.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                binding.bid.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                binding.low.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                binding.high.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                binding.priceLabel.setTextColor(AppContext.context().getColor(R.color.gray8_40))
                binding.spread.setTextColor(AppContext.context().getColor(R.color.gray8_40))
            }
            // the first symbol stays selected unless quotes are grouped
            val position: Int = adapter.filteredSymbols.indexOf(symbol)
            // Same lock as the compact row: first filtered row when quoteGroup is 0 or 1.
            if (position == 0 && adapter.quoteGroup <= 1) {
                binding.selectedBox.visibility = View.GONE
                symbol.isChecked = true
            }
            // symbols with trades cannot be deselected
            TradeRegistry.trades.forEach { trade ->
                if(trade.symbol?.name == symbol.name) {
                    binding.selectedBox.visibility = View.GONE
                    symbol.isChecked = true
                }
            }
            // This layout's net-change view is bound as netChange, but it is found under the same
            // netChg id as in the compact layout.
            binding.netChange.text = AppContext.context().getString(R.string.net_chg, symbol.formatPrice(symbol.netChg),String.format(Locale.US, "%.2f",symbol.percentChg))
            if(AppContext.prefs().pull("SHOW_HIDE_EXTRA",true)) {
                binding.open.visibility = View.VISIBLE
                binding.closePrice.visibility = View.VISIBLE
                binding.lastPrice.visibility = View.VISIBLE
                binding.open.text = AppContext.context().getString(R.string.open_sp,symbol.formatPrice(symbol.open))
                binding.closePrice.text = AppContext.context().getString(R.string.close_sp,symbol.formatPrice(symbol.close))
                binding.lastPrice.text = AppContext.context().getString(R.string.last_price,symbol.formatPrice(symbol.lastPrice))
            } else {
                binding.open.visibility = View.GONE
                binding.closePrice.visibility = View.GONE
                binding.lastPrice.visibility = View.GONE
            }
        }
    }

    /**
     * groupSize is kept only while the isQuoteGrouping preference is on, which defaults to false;
     * e.g. groupSize 3 with the preference off gives 0, which locks the first row again.
     */
    fun setQuoteGrouping(groupSize: Int) {
        if(AppContext.prefs().pull("isQuoteGrouping",false)) {
            quoteGroup = groupSize
        } else {
            quoteGroup = 0
        }
    }

    override fun getViewHolder(itemView: View): ViewHolder {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun createDiffUtil(
        oldList: List<Symbol>,
        newList: List<Symbol>
    ): DragDropSwipeDiffCallback<Symbol> {
        // Old and new lists go to SymbolDiffCallback together with the value 0.
        return SymbolDiffCallback(oldList, newList, 0)
    }

    override fun getFilter(): Filter {
        // A new AlertFilter tied to this adapter is built on each call, with the value 7.
        return AlertFilter(this, 7)
    }

    override fun onBindViewHolder(item: Symbol, viewHolder: ViewHolder, position: Int) {
        // The item argument is ignored; the symbol comes from filteredSymbols, and a position past
        // its end leaves the row as it was.
        if(position < filteredSymbols.size) {
            when(viewHolder) {
                is CompactViewHolder -> { viewHolder.bindData(filteredSymbols[position], position) }
                is ExtendedViewHolder -> { viewHolder.bindData(filteredSymbols[position], position) }
            }
        }
    }

    // Looks up a child of the item layout; a missing one fails with its resource name.
    private fun <T : View> requireChild(root: View, id: Int): T {
        // ViewBindings.findChildViewById returns null when the id is missing, which becomes an
        // exception naming the resource.
        return ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is fixed when a holder is created. Changing highlighted or the
        // SELECTED_QUOTE_ONLY preference only affects holders created afterwards. viewType is not
        // consulted.
        return if (highlighted && !AppContext.prefs().pull("SELECTED_QUOTE_ONLY",false)) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.extended_item, parent, false)
            val askLayout = requireChild<ConstraintLayout>(view, R.id.askLayout)
            // Lookups whose result is not kept still make creation fail at once if the layout
            // lacks that view.
            requireChild<ConstraintLayout>(view, R.id.quoteNameLayout)
            requireChild<ConstraintLayout>(view, R.id.quotePriceLayout)
            val bidLayout = requireChild<ConstraintLayout>(view, R.id.bidLayout)
            val selectedBox = requireChild<AppCompatCheckBox>(view, R.id.selectedBox)
            val dragImage = requireChild<ImageView>(view, R.id.dragImage)
            requireChild<Guideline>(view, R.id.quoteGuideStart)
            requireChild<Guideline>(view, R.id.quoteGuideMiddle)
            requireChild<Guideline>(view, R.id.quoteGuideEnd)
            requireChild<Guideline>(view, R.id.quoteGuideSpread)
            val rowBar = requireChild<View>(view, R.id.rowBar)
            val ask = requireChild<TextView>(view, R.id.ask)
            val bid = requireChild<TextView>(view, R.id.bid)
            val priceLabel = requireChild<TextView>(view, R.id.priceLabel)
            val netChange = requireChild<TextView>(view, R.id.netChg)
            val closePrice = requireChild<TextView>(view, R.id.closePrice)
            val lastPrice = requireChild<TextView>(view, R.id.lastPrice)
            val open = requireChild<TextView>(view, R.id.open)
            val high = requireChild<TextView>(view, R.id.high)
            val low = requireChild<TextView>(view, R.id.low)
            val spread = requireChild<TextView>(view, R.id.spread)
            val spreadTxt = requireChild<TextView>(view, R.id.spreadTxt)
            val symbol = requireChild<TextView>(view, R.id.symbol)
            val timestamp = requireChild<TextView>(view, R.id.timestamp)
            // The layout root must be a ConstraintLayout or the cast throws, and the arguments
            // must follow the binding constructor's order.
            val binding = ExtendedItemBinding(
                view as ConstraintLayout, askLayout, bidLayout, selectedBox, dragImage, rowBar,
                ask, bid, priceLabel, netChange, closePrice, lastPrice, open, high, low,
                spread, spreadTxt, symbol, timestamp
            )
            ExtendedViewHolder(adapter = this, binding)
        } else {
            // Compact layout: it also needs holdingStatus, and it has no bid or ask layouts, price
            // label, spread label or middle and spread guidelines.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.compact_item, parent, false)
            requireChild<ConstraintLayout>(view, R.id.quoteNameLayout)
            requireChild<ConstraintLayout>(view, R.id.quotePriceLayout)
            val selectedBox = requireChild<AppCompatCheckBox>(view, R.id.selectedBox)
            val dragImage = requireChild<ImageView>(view, R.id.dragImage)
            val holdingStatus = requireChild<AppCompatImageView>(view, R.id.holdingStatus)
            requireChild<Guideline>(view, R.id.quoteGuideStart)
            requireChild<Guideline>(view, R.id.quoteGuideEnd)
            val rowBar = requireChild<View>(view, R.id.rowBar)
            val ask = requireChild<TextView>(view, R.id.ask)
            val bid = requireChild<TextView>(view, R.id.bid)
            val netChg = requireChild<TextView>(view, R.id.netChg)
            val closePrice = requireChild<TextView>(view, R.id.closePrice)
            val lastPrice = requireChild<TextView>(view, R.id.lastPrice)
            val open = requireChild<TextView>(view, R.id.open)
            val high = requireChild<TextView>(view, R.id.high)
            val low = requireChild<TextView>(view, R.id.low)
            val spreadTxt = requireChild<TextView>(view, R.id.spreadTxt)
            val symbol = requireChild<TextView>(view, R.id.symbol)
            val timestamp = requireChild<TextView>(view, R.id.timestamp)
            val binding = CompactItemBinding(
                view as ConstraintLayout, selectedBox, dragImage, holdingStatus, rowBar,
                ask, bid, netChg, closePrice, lastPrice, open, high, low,
                spreadTxt, symbol, timestamp
            )
            CompactViewHolder(adapter = this, binding)
        }
    }

    companion object {
        /**
         * Splits a price into three sizes: leading part at 0.66, a two-digit middle at full size
         * and the tail at 0.5; empty text shows "0.00".
         */
        fun TextView.setFormattedPrice(price: String) {
            if(price.isEmpty()) {
                text = "0.00"
                return
            }
            val spannable = SpannableString(price)
            // Texts such as "12" or "1.2" are too short to split and are shown at full size.
            if (price.length <= 2 || (price.length <= 3 && price.contains("."))) {
                text = spannable
                return
            }
            var dotIndex = price.indexOf('.')
            // A dot second from the end pushes it into the small tail, e.g. "123.4" gives
            // leadingEnd 3 and the tail ".4".
            val leadingEnd = if(dotIndex == price.length-2) {
                price.length-2
            } else {
                price.length-1
            }
            var middleStart = leadingEnd-2
            // If the dot falls inside the middle, the middle grows by one so it still holds two
            // digits: "1234.56" has dotIndex 4 and leadingEnd 6, so middleStart moves from 4 to 3
            // and the middle becomes "4.5".
            if (dotIndex in middleStart until leadingEnd) {
                middleStart = leadingEnd-3
            }
            // Keeps the first span from starting before index 0.
            if(middleStart < 0) {
                middleStart = 0
            }
            // For "1.23456", dotIndex is 1 and leadingEnd 6, so "1.23" is drawn at 0.66, "45" at
            // full size and "6" at half size.
            spannable.setSpan(RelativeSizeSpan(0.66f), 0, middleStart, 0)
            spannable.setSpan(RelativeSizeSpan(1f), middleStart, leadingEnd, 0)
            spannable.setSpan(RelativeSizeSpan(0.5f), leadingEnd, price.length, 0)
            text = spannable
        }
    }

}
