package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The list of the account's trades (open positions and pending orders). MultiRoleHandler's
 * default kind sets up the list, observes [TradeViewModel.listData] and updates the cart badge.
 */
class TradeListFragment : Fragment() {

    lateinit var binding: ListBinding
    lateinit var mAdapter: TradeListAdapter
    lateinit var viewModel: TradeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(TradeViewModel::class.java)
        binding = ListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MultiRoleHandler(this, 1).onSuccess("")
        viewModel.refresh()
    }
}

/** The trades the list shows, as last published. */
class TradeViewModel : androidx.lifecycle.ViewModel() {
    @JvmField
    val listData = androidx.lifecycle.MutableLiveData<List<com.lanredor.arktrader.data.model.Trade>>()

    /** Publishes the account's trades as the registry holds them now. */
    fun refresh() {
        listData.value = ArrayList(TradeRegistry.trades)
    }
}
