package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R

/** The alerts and mails list with its search (CallbackHolder2's default kind filters it). */
class AlertMailFragment : Fragment() {

    lateinit var mAdapter: AlertMailAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.search_list, container, false)
        mAdapter = AlertMailAdapter()
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = mAdapter
        root.findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(CallbackHolder2(this, 0))
        return root
    }
}
