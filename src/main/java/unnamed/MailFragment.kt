/*
 * Mail section. It inflates a searchable list, seeds the adapter from the mailbox as it stands,
 * and then follows MailRepository.mails for the life of the view. Each publish replaces the
 * adapter's lists and reapplies any active search text. Unhiding the section asks the repository
 * to reload, and the result arrives through the same observer. Tapping a row opens
 * ReadMailActivity with that mail's id.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.view.ReadMailActivity

/**
 * The user's mailbox as the server lists it, unread mails marked; reloaded each time the section
 * shows; the search filters by subject or sender; a tapped mail opens in [ReadMailActivity].
 */
class MailFragment : SearchFragment(), AlertListener {

    override val fragmentId: Long = DrawerItems.MAIL

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.search_list, container, false)
        // Seeding from the current value shows the last-loaded mailbox at once. The adapter gets
        // its own copy of the list.
        mAdapter = AlertMailAdapter(ArrayList<Any?>(MailRepository.mails.value ?: ArrayList()), this)
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = mAdapter
        val search = root.findViewById<SearchView>(R.id.searchView)
        setupSearchView(inflater.context, search)
        search.setOnQueryTextListener(MultiplexCallback(this, 11))
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // a recreated view registers again.
        MailRepository.mails.observe(viewLifecycleOwner) { show(it) }
        return root
    }

    /**
     * Only the title is set here. The mailbox is reloaded only when the section is unhidden.
     */
    override fun onResume() {
        super.onResume()
        showTitle()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showTitle()
            MailRepository.load()
        }
    }

    private fun showTitle() {
        val title = getString(R.string.mail)
        setTitle(title)
        titleView?.text = title
    }

    /** The mailbox changed: the list shows it, filtered by the search text. */
    private fun show(mails: List<Mail>) {
        // Both the full list and the shown list take the new mailbox, so a search set earlier runs
        // again over the fresh data. With empty search text, the unfiltered list set here stays on
        // screen.
        mAdapter.allItems = ArrayList<Any?>(mails)
        mAdapter.items = mAdapter.allItems
        mAdapter.notifyDataSetChanged()
        if (mAdapter.filterText.isNotEmpty()) {
            AlertFilter(mAdapter, 5).filter(mAdapter.filterText)
        }
    }

    override fun onItemSelected(item: Any) {
        val intent = Intent(requireContext(), ReadMailActivity::class.java)
        intent.putExtra("mailId", (item as Mail).mailId)
        startActivity(intent)
    }
}
