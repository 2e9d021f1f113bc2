/*
 * Feeds a RecyclerView with a mixed list of SoukItem entries, choosing a layout for each entry
 * from the ordinal of its itemType: a header, two kinds of placeholder, a detailed item row and a
 * summary that totals the cart entries. updateItems replaces the shared items list, rebuilds
 * rowViews with one slot per entry and recomputes singleCurrency, which item rows read when they
 * bind. The mode field switches both rows and summary between plain market pricing and pricing
 * against open positions held in AppManager deals. While the summary binds it also uses
 * remainingQuantity as scratch state. The adapter observes SymbolPriceFeed.observable from
 * construction until it is detached from its RecyclerView.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.SoukItem
import com.bumptech.glide.Glide
import com.jaredrummler.materialspinner.MaterialSpinner
import java.util.Observable
import java.util.Observer

/**
 * items is the backing list and updateItems changes it in place, so anything else holding the same
 * ArrayList sees the new contents. Implementing Observer is what lets init register the adapter
 * with the price feed.
 */
class SoukItemAdapter(val items: ArrayList<SoukItem>, panelView:RecyclerView,val listener: ItemActions): RecyclerView.Adapter<RecyclerView.ViewHolder>(), Observer {
    /**
     * Compared against 0 and 1. Mode 0 shows row prices, and the summary shows market total plus
     * charges with the buy controls. Mode 1 hides row prices and prices cart quantities from open
     * deal positions first; its total is the charges alone.
     */
    var mode=0
    /**
     * Scratch value written while the summary binds. For each cart entry it is set to that entry's
     * quantity, reduced as deal positions cover it, and the leftover is priced at market. After a
     * bind it holds the last cart entry's leftover.
     */
    var remainingQuantity=0.0
    /**
     * True only when the entries carry exactly one distinct positive currencyId; item rows then
     * drop premiumGroup and currencyValue.
     */
    var singleCurrency = false

     /**
      * Quantities 1 to 100 for each row's spinner. Index i holds i + 1, so an itemCount of n
      * selects index n - 1.
      */
     val quantityOptions =ArrayList<Int>(List(100){i ->  i + 1});
    /**
     * One slot per position, holding the priceValue TextView of the row bound there. It starts
     * empty and updateItems sizes it to the item count. onBindViewHolder writes by position, so a
     * shorter list would throw IndexOutOfBoundsException.
     */
    var rowViews=ArrayList<TextView>()

    init{
        rowViews.clear()
        // The adapter registers itself with SymbolPriceFeed.observable as soon as it is built.
        SymbolPriceFeed.observable.addObserver(this)
    }
    /**
     * Replaces the contents of items in place and gives rowViews one throwaway TextView per entry,
     * so later binds can overwrite by index. It then asks the RecyclerView to redraw every row and
     * counts distinct positive currency ids. For ids 3, 3 and 0 the list becomes [3] and
     * singleCurrency is true; an empty list, or ids 3 and 4, leave it false.
     */
    fun updateItems(newItems: List<SoukItem>) {
        items.clear()
        items.addAll(newItems)
        rowViews.clear()
        // These TextViews, built on the application context, only reserve indexes; each is
        // replaced by a real priceValue when its row binds.
        rowViews = ArrayList(List(items.size){ _ ->  TextView(AppContext.context())})
        notifyDataSetChanged() // Or use DiffUtil for better performance
        var currencyList = ArrayList<Int>()
        for (item in items){
            // Ids of zero or below are skipped and each id is added once, so the list size counts
            // distinct positive currency ids.
            if (item.currencyId>0&&!currencyList.contains(item.currencyId)){
                currencyList.add(item.currencyId)
            }
        }
        // Recomputed on every update, so a list that drops to one currency hides the currency
        // columns on the next bind.
        singleCurrency=(currencyList.size==1)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type is the ordinal of the entry's SoukItemType, which onCreateViewHolder matches
     * against the literals 0 to 4. Reordering that enum would change which layout each entry gets.
     */
    override fun getItemViewType(position: Int): Int {
        var item =items[position]
        return item.itemType.ordinal
    }

    /**
     * Builds the holder for a view type; any value outside 0 to 4 throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            0 -> {
                // Type 0 inflates the header binding, and HeaderViewHolder keeps it so
                // onBindViewHolder can set the title.
                val binding = HeaderBinding.inflate(LayoutInflater.from(parent.context), parent)
                view = binding.root
                return HeaderViewHolder(binding)
            }

            1 -> {
                // Type 1 inflates the item-row binding but wraps only its root in a
                // PlaceholderViewHolder. onBindViewHolder has no branch for that holder, so the
                // row keeps its layout defaults.
                val binding = ItemRowBinding.inflate(LayoutInflater.from(parent.context), parent)
                view = binding.root
                return PlaceholderViewHolder(view)
            }

            2 -> {
                // Type 2 inflates item_row without attaching it, because RecyclerView adds the
                // view itself; the children are then bound by hand.
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_row, parent, false)
                // Looks up the row's views; the first id that is missing is reported
                var missingId = 0
                // Each step records the id it is about to look up, and return@bind leaves the run
                // block at the first missing view, so missingId names exactly that view in the
                // exception below. Some views are only checked for presence and are not passed to
                // ItemRowBinding. The return of the holder is a non-local return from
                // onCreateViewHolder, which is allowed because run is inline.
                run bind@{
                    missingId = R.id.branchButton
                    val buyButton = ViewBindings.findChildViewById(view, R.id.branchButton) as Button? ?: return@bind
                    missingId = R.id.rowView
                    val rowView = ViewBindings.findChildViewById(view, R.id.rowView) as Button? ?: return@bind
                    missingId = R.id.itemGuideline
                    if ((ViewBindings.findChildViewById(view, R.id.itemGuideline) as Guideline?) == null) return@bind
                    missingId = R.id.itemContent
                    if ((ViewBindings.findChildViewById(view, R.id.itemContent) as ConstraintLayout?) == null) return@bind
                    // The root must be a ConstraintLayout; any other root fails this cast with
                    // ClassCastException, not with the missing-view error.
                    val root = view as ConstraintLayout
                    missingId = R.id.itemNote
                    if ((ViewBindings.findChildViewById(view, R.id.itemNote) as EditText?) == null) return@bind
                    missingId = R.id.image
                    val image = ViewBindings.findChildViewById(view, R.id.image) as ImageView? ?: return@bind
                    missingId = R.id.deliveryGroup
                    val deliveryGroup = ViewBindings.findChildViewById(view, R.id.deliveryGroup) as TextView? ?: return@bind
                    missingId = R.id.makingGroup
                    val makingGroup = ViewBindings.findChildViewById(view, R.id.makingGroup) as TextView? ?: return@bind
                    missingId = R.id.premiumLabel
                    val premiumLabel = ViewBindings.findChildViewById(view, R.id.premiumLabel) as TextView? ?: return@bind
                    missingId = R.id.premiumGroup
                    val premiumGroup = ViewBindings.findChildViewById(view, R.id.premiumGroup) as TextView? ?: return@bind
                    missingId = R.id.vatGroup
                    val vatGroup = ViewBindings.findChildViewById(view, R.id.vatGroup) as TextView? ?: return@bind
                    missingId = R.id.weightLabel
                    if ((ViewBindings.findChildViewById(view, R.id.weightLabel) as TextView?) == null) return@bind
                    missingId = R.id.itemPriceLayout
                    if ((ViewBindings.findChildViewById(view, R.id.itemPriceLayout) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.itemChargesLayout
                    if ((ViewBindings.findChildViewById(view, R.id.itemChargesLayout) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.itemSpareSpinner
                    if ((ViewBindings.findChildViewById(view, R.id.itemSpareSpinner) as MaterialSpinner?) == null) return@bind
                    missingId = R.id.itemPlainSpinner
                    if ((ViewBindings.findChildViewById(view, R.id.itemPlainSpinner) as Spinner?) == null) return@bind
                    missingId = R.id.spinner
                    val spinner = ViewBindings.findChildViewById(view, R.id.spinner) as MaterialSpinner? ?: return@bind
                    missingId = R.id.itemCaption
                    if ((ViewBindings.findChildViewById(view, R.id.itemCaption) as TextView?) == null) return@bind
                    missingId = R.id.deliveryValue
                    val deliveryValue = ViewBindings.findChildViewById(view, R.id.deliveryValue) as TextView? ?: return@bind
                    missingId = R.id.descriptionValue
                    val descriptionValue = ViewBindings.findChildViewById(view, R.id.descriptionValue) as TextView? ?: return@bind
                    missingId = R.id.makingValue
                    val makingValue = ViewBindings.findChildViewById(view, R.id.makingValue) as TextView? ?: return@bind
                    missingId = R.id.nameValue
                    val nameValue = ViewBindings.findChildViewById(view, R.id.nameValue) as TextView? ?: return@bind
                    missingId = R.id.premiumValue
                    val premiumValue = ViewBindings.findChildViewById(view, R.id.premiumValue) as TextView? ?: return@bind
                    missingId = R.id.priceValue
                    val priceValue = ViewBindings.findChildViewById(view, R.id.priceValue) as TextView? ?: return@bind
                    missingId = R.id.currencyValue
                    val currencyValue = ViewBindings.findChildViewById(view, R.id.currencyValue) as TextView? ?: return@bind
                    missingId = R.id.vatValue
                    val vatValue = ViewBindings.findChildViewById(view, R.id.vatValue) as TextView? ?: return@bind
                    missingId = R.id.weightValue
                    val weightValue = ViewBindings.findChildViewById(view, R.id.weightValue) as TextView? ?: return@bind
                    missingId = R.id.itemDivider
                    ViewBindings.findChildViewById<View>(view, R.id.itemDivider) ?: return@bind
                    // Only the views that onBindViewHolder later touches go into ItemRowBinding,
                    // in the order its constructor takes them.
                    val binding = ItemRowBinding(root, buyButton, rowView, image, deliveryGroup, makingGroup,
                        premiumLabel, premiumGroup, vatGroup, spinner, deliveryValue, descriptionValue,
                        makingValue, nameValue, premiumValue, priceValue, currencyValue, vatValue, weightValue)
                    return ItemViewHolder(this,binding)
                }
                // Reached only when a lookup returned null. getResourceName turns the recorded id
                // into its package:type/name form for the message.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            4 -> {
                 // Type 4 inflates the summary layout unattached and binds it the same way as type
                 // 2: each lookup records its id first, and the first missing view ends the block
                 // and is reported below.
                 view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.summary, parent, false)
                // Looks up the summary's views; the first id that is missing is reported
                var missingId = 0
                run bind@{
                    missingId = R.id.summaryLayout1
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout1) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryLayout2
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout2) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryBuyButton
                    val buyButton = ViewBindings.findChildViewById(view, R.id.summaryBuyButton) as ConstraintLayout? ?: return@bind
                    missingId = R.id.summaryLayout3
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout3) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryLayout4
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout4) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryLayout5
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout5) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryLayout6
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout6) as ConstraintLayout?) == null) return@bind
                    val root = view as ConstraintLayout
                    missingId = R.id.summaryLayout7
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout7) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryLayout8
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout8) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryLayout9
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout9) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.summaryLayout10
                    if ((ViewBindings.findChildViewById(view, R.id.summaryLayout10) as ConstraintLayout?) == null) return@bind
                    missingId = R.id.deliveryLabel
                    val deliveryLabel = ViewBindings.findChildViewById(view, R.id.deliveryLabel) as TextView? ?: return@bind
                    missingId = R.id.altLabel
                    val altLabel = ViewBindings.findChildViewById(view, R.id.altLabel) as TextView? ?: return@bind
                    missingId = R.id.summaryCaption
                    if ((ViewBindings.findChildViewById(view, R.id.summaryCaption) as TextView?) == null) return@bind
                    missingId = R.id.totalGroup
                    val totalGroup = ViewBindings.findChildViewById(view, R.id.totalGroup) as TextView? ?: return@bind
                    missingId = R.id.makingLabel
                    val makingLabel = ViewBindings.findChildViewById(view, R.id.makingLabel) as TextView? ?: return@bind
                    missingId = R.id.infoLabel
                    val infoLabel = ViewBindings.findChildViewById(view, R.id.infoLabel) as TextView? ?: return@bind
                    missingId = R.id.summaryPremiumLabel
                    val premiumLabel = ViewBindings.findChildViewById(view, R.id.summaryPremiumLabel) as TextView? ?: return@bind
                    missingId = R.id.currencyLabel
                    val currencyLabel = ViewBindings.findChildViewById(view, R.id.currencyLabel) as TextView? ?: return@bind
                    missingId = R.id.chargesLabel
                    val chargesLabel = ViewBindings.findChildViewById(view, R.id.chargesLabel) as TextView? ?: return@bind
                    missingId = R.id.buyCaption
                    val buyCaption = ViewBindings.findChildViewById(view, R.id.buyCaption) as TextView? ?: return@bind
                    missingId = R.id.vatLabel
                    val vatLabel = ViewBindings.findChildViewById(view, R.id.vatLabel) as TextView? ?: return@bind
                    missingId = R.id.deliveryValue
                    val deliveryValue = ViewBindings.findChildViewById(view, R.id.deliveryValue) as TextView? ?: return@bind
                    missingId = R.id.marketValue
                    val marketValue = ViewBindings.findChildViewById(view, R.id.marketValue) as TextView? ?: return@bind
                    missingId = R.id.makingValue
                    val makingValue = ViewBindings.findChildViewById(view, R.id.makingValue) as TextView? ?: return@bind
                    missingId = R.id.costValue
                    val costValue = ViewBindings.findChildViewById(view, R.id.costValue) as TextView? ?: return@bind
                    missingId = R.id.premiumValue
                    val premiumValue = ViewBindings.findChildViewById(view, R.id.premiumValue) as TextView? ?: return@bind
                    missingId = R.id.totalValue
                    val totalValue = ViewBindings.findChildViewById(view, R.id.totalValue) as TextView? ?: return@bind
                    missingId = R.id.chargesValue
                    val chargesValue = ViewBindings.findChildViewById(view, R.id.chargesValue) as TextView? ?: return@bind
                    missingId = R.id.netValue
                    val netValue = ViewBindings.findChildViewById(view, R.id.netValue) as TextView? ?: return@bind
                    missingId = R.id.vatValue
                    val vatValue = ViewBindings.findChildViewById(view, R.id.vatValue) as TextView? ?: return@bind
                    // SummaryBinding gets the label and value views that onBindViewHolder fills.
                    // The summaryLayout containers and summaryCaption only have to exist.
                    val binding = SummaryBinding(root, buyButton, deliveryLabel, altLabel, totalGroup,
                        makingLabel, infoLabel, premiumLabel, currencyLabel, chargesLabel, buyCaption,
                        vatLabel, deliveryValue, marketValue, makingValue, costValue, premiumValue,
                        totalValue, chargesValue, netValue, vatValue)
                    return SummaryViewHolder(this,binding)
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            3 -> {
                // Type 3 inflates the placeholder layout; as with type 1, onBindViewHolder does
                // nothing to its holder.
                val binding = PlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent)
                view = binding.root
                return PlaceholderViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }

    }

    /**
     * Dispatches on the holder class rather than the view type, so placeholder holders are left
     * exactly as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder ->  {
                // The header gets a fixed title and reads nothing from the item list.
                holder.binding.title.setText(R.string.label_header)

            }
            is ItemViewHolder ->  {
                // An item row reads only the entry at its own position, while the summary walks
                // the whole list.
                val item = items[position]
                with(holder.binding) {
                    nameValue.text = item.itemName
                    descriptionValue.text = item.itemDescription
                    makingValue.text = item.itemMakingCharges.toString()
                    premiumValue.text = item.itemPremium.toString()
                    weightValue.text = item.itemWeight.toString()
                    vatValue.text = item.itemVAT.toString()
                    deliveryValue.text = item.itemDeliveryCharges.toString()
                    // The currency name and the price formatting both come from the item's own
                    // currency, so rows in different currencies can sit side by side unless
                    // singleCurrency hides the currency text.
                    currencyValue.text = item.currency.name
                    // With no price factor the price is weight times the ask with spread;
                    // otherwise the factor takes the weight's place. Weight 2.5 at ask 60 gives
                    // 150, and a factor of 3 at the same ask gives 180, each passed through the
                    // currency's formatPrice.
                    if (item.itemPriceFactor ==0.0)
                        priceValue.text =
                            item.currency.formatPrice(item.itemWeight*item.currency.askWithSpread)
                    else
                        priceValue.text =
                            item.currency.formatPrice(item.itemPriceFactor*item.currency.askWithSpread)

                    // Loads itemImageURL asynchronously into the image. Glide ties the request to
                    // the ImageView, so a recycled row's earlier load is replaced rather than
                    // landing late.
                    Glide.with(image.context)
                        .load(item.itemImageURL)
                        .into(image)


                    // Listeners are made afresh on each bind around the current item, so a
                    // recycled row acts on the entry it now shows.
                    image.setOnClickListener(ImageClickListener(item,1))
                    // The quantity list is set again on every bind and the selection comes from
                    // itemCount: 1 selects index 0 and 100 selects index 99. itemCount must
                    // therefore stay within 1 to 100.
                    spinner.setItems(holder.adapter.quantityOptions)
                    spinner.selectedIndex = item.itemCount -1
                    spinner.setOnItemSelectedListener(SpinnerSelectListener(item,1))
                    // The row's priceValue takes this position's slot in rowViews. The write is by
                    // index, so rowViews must already hold at least position + 1 entries, as
                    // updateItems provides.
                    holder.adapter.rowViews[position]=priceValue
                    // The background follows night mode on every bind, so a recycled row picks up
                    // a theme change.
                    if (AppContext.isNightMode())
                        rowView.setBackgroundResource(R.drawable.rounded_rectangle_dark)
                    else
                        rowView.setBackgroundResource(R.drawable.rounded_rectangle)

                    // A negative premium is shown under the discount label. Zero or positive uses
                    // the premium label, though the zero case is hidden just below.
                    if (item.itemPremium<0.0)
                        premiumLabel.setText(R.string.label_discount1)
                    else   premiumLabel.setText(R.string.label_premium1)

                    // Zero-valued charges hide their label and value with INVISIBLE, which keeps
                    // their space in the row layout. The summary instead uses GONE, which
                    // collapses them.
                    if (item.itemMakingCharges==0.0){
                        makingGroup.visibility = View.INVISIBLE
                        makingValue.visibility = View.INVISIBLE
                    }else{
                        makingGroup.visibility = View.VISIBLE
                        makingValue.visibility = View.VISIBLE
                    }
                    if (item.itemPremium==0.0){
                        premiumLabel.visibility = View.INVISIBLE
                        premiumValue.visibility = View.INVISIBLE
                    }else{
                        premiumLabel.visibility = View.VISIBLE
                        premiumValue.visibility = View.VISIBLE
                    }
                    if (item.itemDeliveryCharges==0.0){
                        deliveryGroup.visibility = View.INVISIBLE
                        deliveryValue.visibility = View.INVISIBLE
                    }else{
                        deliveryGroup.visibility = View.VISIBLE
                        deliveryValue.visibility = View.VISIBLE
                    }
                    if (item.itemVAT==0.0){
                        vatGroup.visibility = View.INVISIBLE
                        vatValue.visibility = View.INVISIBLE
                    }else{
                        vatGroup.visibility = View.VISIBLE
                        vatValue.visibility = View.VISIBLE
                    }
                    // In mode 1 the row price is taken out of the layout entirely.
                    if (holder.adapter.mode==1){
                        priceValue.visibility = View.GONE
                    }else{
                        priceValue.visibility = View.VISIBLE
                    }
                    // When every entry shares one currency, premiumGroup and currencyValue are
                    // dropped from the row.
                    if (holder.adapter.singleCurrency) {
                        premiumGroup.visibility = View.GONE
                        currencyValue.visibility = View.GONE
                    } else {
                        premiumGroup.visibility = View.VISIBLE
                        currencyValue.visibility = View.VISIBLE
                    }
                    // The buy button gets a fresh listener holding the adapter and item, then
                    // shows the name of the selected branch.
                    buyButton.setOnClickListener(BuyClickListener(5,holder.adapter,item))
                    val branches = BankRepository.branches
                    // Branches keep their BankRepository order and are filtered to those whose id
                    // is in availableBranchesId; selectedBranch indexes this filtered list. With
                    // branches A, B and C and available ids of A and C, the list is [A, C], so a
                    // selectedBranch of 1 shows C.
                    val filteredList = branches.filter { item.availableBranchesId.contains(it.id) }
                    val branchNames = filteredList.map { it.name }
                    buyButton.setText(branchNames[item.selectedBranch]);
                    // The row listener carries the position as it was at this bind, together with
                    // this adapter.
                    rowView.setOnClickListener(ClickListener(position,8,this@SoukItemAdapter))
                    rowViews[position]=priceValue
                }
            }
            is SummaryViewHolder -> {
                // Sums only entries whose type is TYPE_CART, so the figures do not depend on where
                // the summary sits in the list.
                val adapter = holder.adapter
                var charges=0.0
                var vat=0.0
                var delivery=0.0
                var premium=0.0
                var making=0.0
                var marketTotal=0.0
                var costTotal=0.0
                var netTotal=0.0
                adapter.items.forEach{item ->
                    if (item.itemType==SoukItemType.TYPE_CART){
                        val currency = item.currency
                        // The quantity to price is itemCount times the weight, or times the price
                        // factor when one is set: 2 pieces of weight 10 give 20.
                        if (item.itemPriceFactor ==0.0)
                            adapter.remainingQuantity=item.itemCount*item.itemWeight
                        else  adapter.remainingQuantity=item.itemCount*item.itemPriceFactor
                        var itemCost = 0.0
                        // Mode 1 covers the quantity from the open positions of the first deal,
                        // looking through buyDeals then sellDeals, whose symbol id equals the
                        // entry's currencyId. Positions are taken in stored order from a copy, so
                        // the deal's own list is untouched. For 20 with positions of 8 at 50 and
                        // 15 at 55, the first adds 400 and leaves 12; the second is larger than
                        // 12, so it adds 12 times 55, which is 660, and leaves 0.
                        if (adapter.mode==1){
                            val deal = (AppManager.instance.buyDeals + AppManager.instance.sellDeals).find  {
                                it.symbol?.id==item.currencyId
                            }
                            if (deal!=null){
                                val remainingPositions = deal.sourcePositions.toMutableList()
                                // Stops when the positions run out or the quantity is covered. A
                                // position larger than what is left is used only in part, as in
                                // the second step above.
                                while(remainingPositions.size>0 && adapter.remainingQuantity>0.0){
                                    val trade = remainingPositions[0]
                                    remainingPositions.removeAt(0)
                                    if (trade.posOpenAmount>adapter.remainingQuantity){
                                        itemCost+=trade.posPrice*adapter.remainingQuantity
                                        adapter.remainingQuantity=0.0
                                    }else{
                                        itemCost+=trade.posPrice*trade.posOpenAmount
                                        adapter.remainingQuantity-=trade.posOpenAmount
                                    }
                                }
                            }
                        }
                        // Whatever the positions did not cover is priced at the current ask with
                        // spread. In mode 0 that is the whole quantity, itemCost stays 0 and
                        // netTotal equals marketTotal.
                        var marketCost = adapter.remainingQuantity*currency.askWithSpread
                        marketTotal+=marketCost
                        costTotal+=itemCost
                        netTotal=netTotal+marketCost+itemCost
                        premium+=(item.itemPremium*item.itemCount)
                        making+=(item.itemMakingCharges*item.itemCount)
                        // Each cart entry's charges are delivery, making and premium, each times
                        // itemCount, with VAT added as a percentage of that sum. Count 2 with
                        // delivery 5, making 3 and premium 2 gives 10 + 6 + 4 = 20; VAT 15 adds 3,
                        // so charges grow by 23. A negative premium lowers both the charges and
                        // the VAT.
                        val itemCharges=item.itemDeliveryCharges*item.itemCount+(item.itemMakingCharges*item.itemCount+(item.itemPremium*item.itemCount+0.0))
                        val itemVat=itemCharges*item.itemVAT/100
                        charges+=(itemCharges+itemVat)
                        vat+=itemVat
                        delivery+=(item.itemDeliveryCharges*item.itemCount)
                    }
                }
                // Mode 0 adds the priced quantities to the charges. Mode 1 totals the charges
                // alone, though cost and net are still computed and written below.
                val total = if (adapter.mode==0){
                    netTotal+charges
                }else{
                    charges
                }
                with(holder.binding) {
                    val app = AppManager
                    // Every summary figure goes through AppManager's formatAmount with the same
                    // second argument, so all amounts share one format.
                    totalValue.text = app.instance.formatAmount(total, null)
                    marketValue.text = app.instance.formatAmount(marketTotal, null)
                    costValue.text = app.instance.formatAmount(costTotal, null)
                    netValue.text = app.instance.formatAmount(netTotal, null)
                    premiumValue.text = app.instance.formatAmount(premium, null)
                    makingValue.text = app.instance.formatAmount(making, null)
                    deliveryValue.text = app.instance.formatAmount(delivery, null)
                    vatValue.text = app.instance.formatAmount(vat, null)
                    chargesValue.text = app.instance.formatAmount(charges, null)
                    if (premium<0.0)
                        premiumLabel.setText(R.string.label_discount1)
                    else   premiumLabel.setText(R.string.label_premium1)
                    // Unlike item rows, empty summary lines use GONE so the summary closes up
                    // around them. A zero charges total also hides totalGroup.
                    if (making==0.0){
                        makingLabel.visibility = View.GONE
                        makingValue.visibility = View.GONE
                    }else{
                        makingLabel.visibility = View.VISIBLE
                        makingValue.visibility = View.VISIBLE
                    }
                    if (premium==0.0){
                        premiumLabel.visibility = View.GONE
                        premiumValue.visibility = View.GONE
                    }else{
                        premiumLabel.visibility = View.VISIBLE
                        premiumValue.visibility = View.VISIBLE
                    }
                    if (delivery==0.0){
                        deliveryLabel.visibility = View.GONE
                        deliveryValue.visibility = View.GONE
                    }else{
                        deliveryLabel.visibility = View.VISIBLE
                        deliveryValue.visibility = View.VISIBLE
                    }
                    if (vat==0.0){
                        vatLabel.visibility = View.GONE
                        vatValue.visibility = View.GONE
                    }else{
                        vatLabel.visibility = View.VISIBLE
                        vatValue.visibility = View.VISIBLE
                    }
                    if (charges==0.0){
                        chargesLabel.visibility = View.GONE
                        chargesValue.visibility = View.GONE
                        totalGroup.visibility = View.GONE
                    }else{
                        chargesLabel.visibility = View.VISIBLE
                        chargesValue.visibility = View.VISIBLE
                        totalGroup.visibility = View.VISIBLE
                    }
                    // These four views are always removed here, even though their texts are set
                    // further down.
                    altLabel.visibility = View.GONE
                    costValue.visibility = View.GONE
                    infoLabel.visibility = View.GONE
                    marketValue.visibility = View.GONE
                    // The buy controls and the net figure appear only in mode 0.
                    if (holder.adapter.mode==0){
                        buyButton.visibility = View.VISIBLE
                        buyCaption.visibility = View.VISIBLE
                        netValue.visibility =View.VISIBLE
                    }else{
                        buyButton.visibility =View.GONE
                        buyCaption.visibility = View.GONE
                        netValue.visibility =View.GONE
                    }
                    // Label texts depend on the sign of the premium and on whether the current
                    // user has a non-empty currencySign. With a sign, each format string receives
                    // it as its argument; without one, the no-sign resources are used. Either way
                    // the premium label set just above is replaced here.
                    val negative = (premium<0.0)
                    val hasCurrencySign = app.instance.getCurrentUser().currencySign.length>0
                    val currencySign = app.instance.getCurrentUser().currencySign
                    if (hasCurrencySign){
                        currencyLabel.text = String.format(AppContext.context().getString(R.string.label_multicurrencies),currencySign)
                        altLabel.text =String.format(AppContext.context().getString(R.string.label_alt),currencySign)
                        infoLabel.text =String.format(AppContext.context().getString(R.string.label_alt_info),currencySign)
                        buyCaption.text =String.format(AppContext.context().getString(R.string.caption_buy),currencySign)
                        if (negative)
                            premiumLabel.text = String.format(AppContext.context().getString(R.string.label_discount),currencySign)
                        else
                           premiumLabel.text = String.format(AppContext.context().getString(R.string.label_premium),currencySign)
                        makingLabel.text = String.format(AppContext.context().getString(R.string.label_making),currencySign)
                        deliveryLabel.text = String.format(AppContext.context().getString(R.string.label_delivery),currencySign)
                        vatLabel.text = String.format(AppContext.context().getString(R.string.label_vat),currencySign)
                        chargesLabel.text = String.format(AppContext.context().getString(R.string.label_charges),currencySign)
                    }
                    else{
                        currencyLabel.text =AppContext.context().getString(R.string.label_multicurrencies_no_Sign)
                        altLabel.text =AppContext.context().getString(R.string.label_alt_no_sign)
                        infoLabel.text =AppContext.context().getString(R.string.label_alt_info_no_sign)
                        buyCaption.text =AppContext.context().getString(R.string.caption_buy_no_sign)
                        if (negative)
                            premiumLabel.text = String.format(AppContext.context().getString(R.string.label_discount1),currencySign)
                        else
                            premiumLabel.setText(R.string.label_premium_no_sign)
                        makingLabel.text = AppContext.context().getString(R.string.label_making_no_sign)
                        deliveryLabel.text = AppContext.context().getString(R.string.label_delivery_no_sign)
                        vatLabel.text = AppContext.context().getString(R.string.label_vat_no_sign)
                        chargesLabel.text = AppContext.context().getString(R.string.label_charges_no_sign)
                    }
                }
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
    }

    /** A list that takes another adapter (or none) lets this one go from SymbolPriceFeed.observable. */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        SymbolPriceFeed.observable.deleteObserver(this)
    }

}
