package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The e-souk choices: the choices as loaded, with near-by and my-items buttons. ActionHandler
 * kind 15 sets up the list and observers once the branches are loaded; kind 16 fills the model.
 */
class ChoicesFragment : Fragment(), View.OnClickListener {

    lateinit var binding: ChoicesBinding
    var mAdapter: ESoukAdapter? = null
    lateinit var viewModel: ChoicesViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(ChoicesViewModel::class.java)
        binding = ChoicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    /** Near by shows every choice; my items shows the ones in the user's cart. */
    override fun onClick(v: View?) {
        val all = viewModel.lChoices
        when (v?.id) {
            binding.btnNearBy.id -> viewModel.lResults.value = ArrayList(all)
            binding.btnMyItems.id -> viewModel.lResults.value =
                all.filter { choice -> PortfolioRepository.cartItems.any { it.itemName == choice.toString() } }
        }
    }
}

/** Kind 0: shows the list once loading is over (isEmpty false) and hides it while loading. */
class LoadingObserver(val fragment: ChoicesFragment, val kind: Int) : androidx.lifecycle.Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.binding.rvEsouk.visibility = if (value) View.INVISIBLE else View.VISIBLE
    }
}

/** Puts a published list into the screen's adapter: kind 0 the search results, kind 1 the choices. */
class ListUpdateAction(val fragment: ChoicesFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(list: Any?) {
        val rows = (list as? List<*>)?.let { ArrayList<Any?>(it) } ?: ArrayList()
        fragment.mAdapter?.mData = rows
    }
}
