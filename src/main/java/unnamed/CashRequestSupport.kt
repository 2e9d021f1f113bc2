package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Callback

/** A tap on a list row, by its position. */
interface ItemClickListener {
    fun onItemClick(position: Int)
}

/** View binding of the cash requests screen (layout cash_request), written by hand. */
class CashRequestBinding(
    val root: ConstraintLayout,
    val progressBar: ProgressBar,
    val recyclerView: RecyclerView,
    val deleteButton: TextView,
    val selectAllButton: TextView
)

/** A pop-up of the cash requests screen. */
class ActionDialog(context: Context) : Dialog(context)

/** The cash requests list: a check box and the request's number and status per row; a tap goes to the fragment. */
class CashRequestAdapter(val fragment: CashRequestFragment) : RecyclerView.Adapter<CashRequestAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.cash_request_check)
        val text: TextView = view.findViewById(R.id.cash_request_text)
    }

    private val requests = ArrayList<CashRequest>()

    fun setItems(items: List<CashRequest>) {
        requests.clear()
        requests.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = requests.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cash_request_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val request = requests[position]
        holder.text.text = fragment.getString(R.string.cash_request_row, request.requestId, request.status)
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = request.isChecked
        holder.checkBox.setOnCheckedChangeListener { _, checked -> request.isChecked = checked }
        holder.itemView.setOnClickListener { fragment.onItemClick(holder.adapterPosition) }
    }
}

/**
 * Sets up the cash requests list once the branches are loaded (kind 0): the rows, the loading
 * bar, the select-all and delete buttons; a failure is reported and the list set up all the same.
 */
class CashRequestListSetup(val fragment: CashRequestFragment, val kind: Int) : ResultListener {

    override fun onSuccess(message: String) {
        setUp()
    }

    override fun onFailure(t: Throwable) {
        AppManager.instance.handleError(t, null)
        setUp()
    }

    private fun setUp() {
        if (!fragment.isAdded || fragment.view == null) return
        val binding = fragment.binding
        val adapter = CashRequestAdapter(fragment)
        binding.recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(DividerItemDecoration(fragment.requireContext(), DividerItemDecoration.VERTICAL))
        binding.selectAllButton.setOnClickListener(fragment)
        binding.deleteButton.setOnClickListener(fragment)
        val owner = fragment.viewLifecycleOwner
        fragment.viewModel.itemsLiveData.observe(owner, Observer { adapter.setItems(it ?: emptyList()) })
        fragment.viewModel.loadingLiveData.observe(owner, Observer {
            binding.progressBar.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        fragment.viewModel.refresh()
    }
}

/**
 * The buttons of a request's pop-up: kind 0 (negative) closes it; kind 1 (positive) confirms the
 * request on the server, then closes it and shows the answer.
 */
class DialogButtonClickListener(
    val dialog: ThemedAlertDialog,
    val request: CashRequest,
    val fragment: CashRequestFragment,
    val kind: Int
) : View.OnClickListener, ResultListener {

    override fun onClick(v: View?) {
        if (kind == 0) {
            dialog.dismiss()
            return
        }
        AppContext.currentActivity()?.showLoading()
        ApiClient.service.confirmCashRequest(request.requestId).enqueue(CancelCallback(this))
    }

    override fun onSuccess(message: String) {
        AppContext.currentActivity()?.hideLoading()
        dialog.dismiss()
        if (message.isNotEmpty()) {
            AppContext.currentActivity()?.showMessage(message)
        }
        CashRequestRepository.updateStatus(null)
        fragment.viewModel.refresh()
    }

    override fun onFailure(t: Throwable) {
        AppContext.currentActivity()?.hideLoading()
        AppManager.instance.handleError(t, null)
    }
}

/** The OK of the delete confirmation (kind 2): the checked requests are deleted. */
class PositiveClickListener(val fragment: CashRequestFragment, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.deleteSelected()
    }
}

/**
 * The result of deleting requests (kind 13): the deleted ones leave the list, the answer is shown;
 * an error goes through AppManager.
 */
class DeleteCallbackHolder(val fragment: CashRequestFragment, val kind: Int) : ResultListener {

    override fun onSuccess(message: String) {
        AppContext.currentActivity()?.hideLoading()
        val deleted = fragment.selectedRequests.map { it.requestId }.toSet()
        CashRequestRepository.cashRequestList.removeAll { it.requestId in deleted }
        fragment.selectedRequests.clear()
        if (message.isNotEmpty()) {
            AppContext.currentActivity()?.showMessage(message)
        }
        fragment.viewModel.refresh()
    }

    override fun onFailure(t: Throwable) {
        AppContext.currentActivity()?.hideLoading()
        AppManager.instance.handleError(t, null)
    }
}

/** The delete request's answer, handed to [holder] as a message or an error. */
class DeleteResponseCallback(holder: DeleteCallbackHolder) : Callback<BaseResponse> by CancelCallback(holder)
