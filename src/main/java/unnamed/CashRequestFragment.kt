/*
 * Shows the user's cash requests and lets them open, select and delete them. When the activity is
 * created, the fragment gets its view model and starts an asynchronous branch fetch. The result of
 * that fetch reaches the list set-up through BranchCallback. Tapping a request with status 1 opens
 * a themed dialog with two buttons. The select-all button flips the isChecked flag on every entry
 * of CashRequestRepository.cashRequestList. The delete button copies the checked entries into
 * selectedRequests and asks for confirmation. deleteSelected reads that snapshot, so it must run
 * after the delete branch of onClick has filled it. The list is refreshed on resume and whenever
 * the fragment is shown again.
 */
package unnamed

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.view.fragment.BaseFragment

class CashRequestFragment : BaseFragment(), ItemClickListener, View.OnClickListener {

    lateinit var viewModel: CashRequestViewModel
    lateinit var binding: CashRequestBinding
    lateinit var dialog: ActionDialog

    /**
     * Returns the DrawerItems.CASH_REQUESTS constant on every read.
     */
    override val fragmentId: Long get() {
        return DrawerItems.CASH_REQUESTS
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProvider(this) scopes the view model to this fragment rather than to its
        // activity.
        viewModel = ViewModelProvider(this).get(CashRequestViewModel::class.java)

        // The branch call is stored on BankRepository before it is enqueued. Its result goes to
        // the list set-up through BranchCallback.
        BankRepository.mGetBranchCall = ApiClient.service.getBranches()
        BankRepository.mGetBranchCall.enqueue(BranchCallback(CashRequestListSetup(this, 0), 0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (activity != null)
            setTitle(activity!!.getString(R.string.QuoteReqH))

        // Safe calls make this a no-op when either titleView or the activity is null.
        titleView?.text = activity?.getString(R.string.QuoteReqH)

        val rootView = inflater.inflate(R.layout.cash_request, container, false)

        // Look up every required child view; the id of the first missing one is reported
        var missingId = R.id.layout_container
        // Each level sets missingId before its lookup, so a failure names the view that was
        // absent. For example, if the recycler view is missing, the throw reports
        // R.id.recycler_view. The container is only checked for presence and is not kept in the
        // binding.
        if (ViewBindings.findChildViewById(rootView, R.id.layout_container) as ConstraintLayout? != null) {
            missingId = R.id.progress_bar
            val progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar) as ProgressBar?
            if (progressBar != null) {
                missingId = R.id.recycler_view
                val recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view) as RecyclerView?
                if (recyclerView != null) {
                    missingId = R.id.delete_button
                    val deleteButton = ViewBindings.findChildViewById(rootView, R.id.delete_button) as TextView?
                    if (deleteButton != null) {
                        missingId = R.id.select_all_button
                        val selectAllButton = ViewBindings.findChildViewById(rootView, R.id.select_all_button) as TextView?
                        if (selectAllButton != null) {
                            // The inflated root itself must be a ConstraintLayout, otherwise this
                            // cast throws ClassCastException.
                            val root = rootView as ConstraintLayout
                            binding = CashRequestBinding(root, progressBar, recyclerView, deleteButton, selectAllButton)
                            return root
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onItemClick(position: Int) {
        val list = viewModel.itemsLiveData.value
        // A null list falls back to an empty CashRequest(). A non-null list needs position to be a
        // valid index, or get throws.
        val request: CashRequest = list?.get(position) ?: CashRequest()

        // Only status 1 opens the dialog; taps on any other status do nothing.
        if (request.status == 1) {

            val requestDialog = ThemedAlertDialog(requireContext(), R.style.MySweetAlertDailog)

            val dialogBinding = CashRequestDialogBinding.inflate(layoutInflater)

            requestDialog.setContentView(dialogBinding.root)

            requestDialog.show()

            // The transparent window background leaves only the dialog layout's own drawable
            // visible.
            requestDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            // The language code is compared case-insensitively, so both "ar" and "AR" switch to
            // the Arabic button image.
            if(AppManager.getSelectedLanguage().equals("ar", true)) {
                dialogBinding.confirmBtn.setImageResource(R.drawable.ic_btn_ar)
                dialogBinding.cancelBtn.setImageResource(R.drawable.ic_btn_ar)
            }
            if(AppContext.isNightMode()) {
                dialogBinding.btnDialogLayout.setBackgroundResource(R.drawable.bg_cash_request_divider_ar)
                dialogBinding.confirmBtn.setColorFilter(AppContext.context().getColor(R.color.whiteTransparent))
                dialogBinding.cancelBtn.setColorFilter(AppContext.context().getColor(R.color.whiteTransparent))
            } else {
                dialogBinding.btnDialogLayout.setBackgroundResource(R.drawable.bg_cash_request_divider)
            }

            // Both buttons share one listener class; the last argument, 0 here and 1 for positive,
            // tells them apart.
            dialogBinding.negative.setOnClickListener(DialogButtonClickListener(requestDialog, request, this, 0))

            dialogBinding.positive.setOnClickListener(DialogButtonClickListener(requestDialog, request, this, 1))
        }
    }

    /**
     * Tracks the select-all toggle. In this class only the select-all branch changes it, so
     * checking items one by one does not update it.
     */
    var allSelected = false
    /**
     * Holds the checked requests captured by the delete branch; deleteSelected builds its id list
     * from it.
     */
    val selectedRequests = ArrayList<CashRequest>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_all_button -> {

                // The first tap sets true, checks every request and relabels the button
                // deselect_all; the next tap reverses all three.
                allSelected = !allSelected

                CashRequestRepository.cashRequestList.forEach {
                    it.isChecked = allSelected
                }

                viewModel.refresh()

                if(allSelected)
                    binding.selectAllButton.text = AppContext.context().getString(R.string.deselect_all)
                else
                    binding.selectAllButton.text = AppContext.context().getString(R.string.select_all)
            }
            R.id.delete_button -> {

                // Cleared before refilling so that requests checked for an earlier deletion are
                // not carried over.
                selectedRequests.clear()

                selectedRequests.addAll(CashRequestRepository.cashRequestList.filter { c -> c.isChecked })

                // With nothing checked, no confirmation dialog appears.
                if(selectedRequests.isNotEmpty()) {
                    var requestIdList = ""

                    for(request in selectedRequests) {
                        // Ids 5 and 9 give "#5, #9, ", with the trailing comma and space kept.
                        requestIdList += "#" + request.requestId + ", "
                    }

                    val message = String.format(
                        getString(R.string.delete_quote_msg),
                        requestIdList
                    )

                    if(activity != null) {
                        AlertDialog.Builder(activity!!)
                            .setTitle(getString(R.string.delete_quote))
                            .setMessage(message)
                            .setPositiveButton(getString(R.string.ok), PositiveClickListener(this, 2))
                            .setNegativeButton(getString(R.string.cancel), DialogClickListener(4))
                            .show()
                    }
                }
            }
        }
    }

    fun deleteSelected() {
        // Ids keep the order of selectedRequests; the capacity is preset to its size.
        val requestIds = ArrayList<Long>(selectedRequests.size)

        selectedRequests.forEach {
            requestIds.add(it.requestId)
        }

        // The loading indicator is shown before the request is sent; the !! throws if there is no
        // current activity.
        AppContext.currentActivity()!!.showLoading()

        val deleteCallback = DeleteCallbackHolder(this, 13)

        // Like the branch call, the delete call is stored on the repository before it is enqueued.
        CashRequestRepository.mDeleteCashRequestCall =
            ApiClient.service.deleteCashRequests(DataModel.DeleteCashRequestForm(requestIds))
        CashRequestRepository.mDeleteCashRequestCall.enqueue(DeleteResponseCallback(deleteCallback))
    }

    /** Back from the request form: a request sent there is listed. */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Covers the case where the fragment is hidden and shown again without a resume.
        if (!hidden)
            viewModel.refresh()
    }
}
