/*
 * Builds each row's views in code and fills them from items. setItems replaces the whole list.
 * Binding prices the item, loads its picture with Glide, and wires the picture, branch and add
 * buttons to their listeners. The fragment gives the route to the activity's cart badge, and the
 * RecyclerView gives the context for the toast.
 */
package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.view.MainActivity

/**
 * One row per e-souk item on offer: its picture, name, description and the price of one at the symbol's
 * current ask; the branch button picks where it is collected (ChoicesFragment), "Add to cart" puts one
 * in the cart.
 */
class TradeListAdapter(
    private val items: ArrayList<SoukItem>,
    private val recyclerView: RecyclerView,
    private val fragment: TradeListFragment,
) : RecyclerView.Adapter<TradeListAdapter.Row>() {

    /**
     * Keeps direct references to the views made in onCreateViewHolder, so binding needs no view
     * lookups.
     */
    class Row(
        val root: LinearLayout,
        val image: ImageView,
        val name: TextView,
        val description: TextView,
        val price: TextView,
        val branch: Button,
        val add: Button
    ) : RecyclerView.ViewHolder(root)

    /**
     * Refills the list handed to the constructor in place rather than swapping it, then redraws
     * every row; an empty list clears the screen.
     */
    fun setItems(list: List<SoukItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val context = parent.context
        // Converts 64 dp to pixels for the square picture; at density 2.0 this gives 128 px.
        val size = (64 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.setPadding(24, 16, 24, 16)
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val image = ImageView(context)
        root.addView(image, LinearLayout.LayoutParams(size, size))
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding(24, 0, 24, 0)
        val name = TextView(context)
        val description = TextView(context)
        val price = TextView(context)
        texts.addView(name)
        texts.addView(description)
        texts.addView(price)
        // Width 0 with weight 1 lets the text column take whatever width the picture and buttons
        // leave.
        root.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.VERTICAL
        val branch = Button(context)
        val add = Button(context)
        add.setText(R.string.souk_add_to_cart)
        buttons.addView(branch)
        buttons.addView(add)
        root.addView(buttons)
        return Row(root, image, name, description, price, branch, add)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        // The symbol list is loaded beside the goods: the price follows the symbol as it is now.
        item.setCurrency()
        holder.name.text = item.itemName
        holder.description.text = item.itemDescription
        // A price factor of 0 makes the item's weight the quantity instead; for example, weight
        // 2.5 at an ask-with-spread of 60 gives 150, formatted by the symbol.
        val units = if (item.itemPriceFactor == 0.0) item.itemWeight else item.itemPriceFactor
        holder.price.text = item.currency.formatPrice(units * item.currency.askWithSpread)
        Glide.with(holder.image.context).load(item.itemImageURL).into(holder.image)
        holder.image.setOnClickListener(ImageClickListener(item, 1))
        // An item with no branch shows an empty button label.
        holder.branch.text = PortfolioRepository.branchOf(item)?.name ?: ""
        holder.branch.setOnClickListener(BuyClickListener(5, this, item))
        // Each tap adds one item and refreshes the badge only when the host activity is a
        // MainActivity.
        holder.add.setOnClickListener {
            PortfolioRepository.addToCart(item)
            (fragment.activity as? MainActivity)?.updateCartBadge()
            Toast.makeText(recyclerView.context, recyclerView.context.getString(R.string.souk_added, item.itemName), Toast.LENGTH_SHORT).show()
        }
    }

    override fun getItemCount(): Int = items.size
}
