package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Bank
import com.lanredor.arktrader.data.model.SoukItem

/**
 * The e-souk choices: the branches where an item ([item]) can be collected, shown over the screen.
 * ActionHandler kind 15 sets up the list and observers; the branches are asked for again and kind 16
 * publishes them. Near by lists every branch, my items the ones that hold the item; a tap on one that
 * holds it makes it the item's branch.
 */
class ChoicesFragment : DialogFragment(), View.OnClickListener {

    lateinit var binding: ChoicesBinding
    var mAdapter: ESoukAdapter? = null
    lateinit var viewModel: ChoicesViewModel

    /** The item whose branch is chosen. */
    var item: SoukItem = SoukItem()

    /** Told once a branch was chosen. */
    var onChosen: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(ChoicesViewModel::class.java)
        binding = ChoicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle(item.itemName)
        ActionHandler(this, 15).onSuccess("")
        viewModel.isEmpty.value = true
        val loaded = ActionHandler(viewModel, 16)
        ApiClient.service.getBranches().enqueue(BranchCallback(object : ResultListener {
            override fun onSuccess(message: String) {
                ChoiceCache.lChoices.clear()
                ChoiceCache.lChoices.addAll(BankRepository.branches.map { Choice(it, item.availableBranchesId.contains(it.id)) })
                loaded.onSuccess(message)
            }

            override fun onFailure(t: Throwable) {
                loaded.onFailure(t)
            }
        }, 0))
    }

    /** Near by shows every branch; my items shows the ones that hold the item. */
    override fun onClick(v: View?) {
        val all = viewModel.lChoices
        when (v?.id) {
            binding.btnNearBy.id -> viewModel.lResults.value = ArrayList(all)
            binding.btnMyItems.id -> viewModel.lResults.value = all.filter { (it as Choice).available }
        }
    }

    /** A tapped branch: one that holds the item becomes its branch, and the screen closes. */
    fun onChoice(choice: Any?) {
        val branch = (choice as? Choice ?: return).branch
        if (!choice.available) {
            Toast.makeText(requireContext(), getString(R.string.souk_not_at_branch, item.itemName), Toast.LENGTH_SHORT).show()
            return
        }
        item.selectedBranch = BankRepository.branches.filter { item.availableBranchesId.contains(it.id) }.indexOfFirst { it.id == branch.id }
        onChosen?.invoke()
        dismiss()
    }

    /** A branch as a choice for the item: [available] when the item can be collected there. */
    class Choice(val branch: Bank, val available: Boolean) {
        override fun toString(): String = branch.name + " - " + branch.details
    }

    companion object {
        /** Shows the branches for [item] over [activity]; [onChosen] hears the choice. */
        @JvmStatic
        fun show(activity: FragmentActivity, item: SoukItem, onChosen: () -> Unit): ChoicesFragment {
            val fragment = ChoicesFragment()
            fragment.item = item
            fragment.onChosen = onChosen
            fragment.show(activity.supportFragmentManager, "choices")
            return fragment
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
