/*
 * Shows the e-souk cart as a list built in code rather than inflated from a layout: a RecyclerView
 * fills the space above a Book button. The rows are rebuilt from PortfolioRepository.cartItems
 * each time the screen resumes or is unhidden. A header and a summary row frame them, and the
 * whole list is handed to SoukItemAdapter. The same rebuild keeps Book's enabled state and the
 * main activity's cart badge in step with the cart.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.view.ESoukCartActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.BaseFragment

/**
 * The e-souk cart (the cart menu of the e-souk section): the items the user picked, each with its
 * picture, price, quantity, branch and remove button, and the totals (SoukItemAdapter); Book opens the
 * booking (ESoukCartActivity).
 */
class CartFragment : BaseFragment(), ItemActions {

    override val fragmentId: Long = DrawerItems.SOUK

    lateinit var recycler: RecyclerView
    lateinit var bookButton: Button
    lateinit var mAdapter: SoukItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        recycler = RecyclerView(context)
        recycler.layoutManager = LinearLayoutManager(context)
        // Height 0 with weight 1 gives the list all the height the button leaves, so Book stays at
        // the bottom.
        layout.addView(recycler, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        bookButton = Button(context)
        bookButton.setText(R.string.souk_book)
        bookButton.setOnClickListener {
            // The emptiness check repeats show()'s enabled rule at the moment of the tap.
            if (PortfolioRepository.cartItems.isNotEmpty()) startActivity(android.content.Intent(context, ESoukCartActivity::class.java))
        }
        layout.addView(bookButton)
        // The adapter starts with no rows, and show() supplies them. It must exist before onResume
        // calls show().
        mAdapter = SoukItemAdapter(arrayListOf(), recycler, this)
        recycler.adapter = mAdapter
        return layout
    }

    override fun onResume() {
        super.onResume()
        // Both this and onHiddenChanged redraw the list. A fragment switched by hide and show gets
        // only onHiddenChanged, not onResume.
        show()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) show()
    }

    /** Header, the cart's items (a placeholder when there are none), then the totals. */
    fun show() {
        val title = getString(R.string.souk_cart_title)
        setTitle(title)
        titleView?.text = title
        val rows = ArrayList<SoukItem>()
        rows.add(SoukItem(type = SoukItemType.TYPE_HEADER))
        PortfolioRepository.cartItems.forEach { it.setCurrency() }
        rows.addAll(PortfolioRepository.cartItems)
        // For example, an empty cart gives three rows (header, placeholder, summary), and two
        // items give four (header, both items, summary).
        if (PortfolioRepository.cartItems.isEmpty()) rows.add(SoukItem(type = SoukItemType.TYPE_EMPTY_ITEM))
        rows.add(SoukItem(type = SoukItemType.TYPE_SUMMARY))
        mAdapter.updateItems(rows)
        // An empty cart disables Book, which matches the guard in its click handler.
        bookButton.isEnabled = PortfolioRepository.cartItems.isNotEmpty()
        (activity as? MainActivity)?.updateCartBadge()
    }

    override fun onTabSelected(position: Int) {}

    override fun onTabReselected(position: Int) {}
}
