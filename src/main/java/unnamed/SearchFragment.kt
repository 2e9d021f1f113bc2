package unnamed

import com.lanredor.arktrader.view.fragment.BaseFragment

/** A mail list with a search field: the search text filters [mAdapter]'s mails. */
abstract class SearchFragment : BaseFragment() {
    lateinit var mAdapter: AlertMailAdapter
}
