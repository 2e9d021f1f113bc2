package unnamed

import com.lanredor.arktrader.view.fragment.BaseFragment

/** A section listing alerts under a search field: the search text filters [mAdapter]'s alerts (CallbackHolder2's default kind). */
abstract class AlertMailFragment : BaseFragment() {
    lateinit var mAdapter: AlertMailAdapter
}
