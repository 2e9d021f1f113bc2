package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.fragment.BaseFragment

/**
 * The e-souk goods on offer, with their pictures and prices: those of the symbol [symbolId] (opened from
 * the symbol menu) or of every symbol (0, from the drawer). MultiRoleHandler's default kind sets up the
 * list, observes [TradeViewModel.listData] and updates the cart badge; each row adds its item to the cart.
 */
open class TradeListFragment : BaseFragment() {

    override val fragmentId: Long = DrawerItems.SOUK

    lateinit var binding: ListBinding
    lateinit var mAdapter: TradeListAdapter
    lateinit var viewModel: TradeViewModel

    /** The symbol whose goods are listed; 0 lists every symbol's. It is cleared when the screen is left. */
    var symbolId = 0

    private val itemsLoaded = EventBus.Listener { if (::viewModel.isInitialized) viewModel.refresh(symbolId) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(TradeViewModel::class.java)
        binding = ListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MultiRoleHandler(this, 1).onSuccess("")
        EventBus.instance.register("com.lanredor.arktrader.GetSoukItems", itemsLoaded)
    }

    override fun onDestroyView() {
        EventBus.instance.unregister("com.lanredor.arktrader.GetSoukItems", itemsLoaded)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        show()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) symbolId = 0 else show()
    }

    /** Shows the goods of [symbolId] as they are now, under the e-souk title (with the symbol's name). */
    fun show() {
        val symbol = SymbolRepository.findById(symbolId)
        val title = getString(R.string.esouq) + (symbol?.let { " - " + it.name } ?: "")
        setTitle(title)
        titleView?.text = title
        viewModel.refresh(symbolId)
    }
}

/** The goods the list shows, as last published. */
class TradeViewModel : androidx.lifecycle.ViewModel() {
    @JvmField
    val listData = androidx.lifecycle.MutableLiveData<List<SoukItem>>()

    /** Publishes the goods on offer priced in the symbol [symbolId] (every symbol's for 0), oldest first. */
    fun refresh(symbolId: Int) {
        listData.value = PortfolioRepository.soukItems.filter { symbolId == 0 || it.currencyId == symbolId }.sortedBy { it.time }
    }
}
