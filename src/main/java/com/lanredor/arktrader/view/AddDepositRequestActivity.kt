package com.lanredor.arktrader.view

import unnamed.ViewUtils
import com.lanredor.arktrader.data.AppState
import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import com.bumptech.glide.Glide
import com.jaredrummler.materialspinner.MaterialSpinner
import retrofit2.Callback

import unnamed.ActionHandler
import unnamed.ActivityHelper
import unnamed.AddDepositRequestBinding
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.BankClickListener
import unnamed.BankRepository
import unnamed.CallbackHolder2
import unnamed.CommonUtils
import unnamed.DepositRequestCalls
import unnamed.DialogClickListener
import unnamed.NewDepositRequestCallback
import unnamed.NumberUtils
import unnamed.RequestResultHandler
import unnamed.UpdateDepositRequestCallback

class AddDepositRequestActivity : BaseActivity(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun showErrorDialog(activity: AddDepositRequestActivity, error: String) {
            var err = error
            // A connection failure message, matched case-insensitively, is swapped for the
            // localized offline or server error text; any other error is shown as given.
            if (err.contains("failed to connect to", true))
                err = AppContext.context().getString(R.string.offline_or_server_error)

            val dialog = AlertDialog.Builder(activity)
            dialog
                .setTitle(AppState.getInstance().appTitle)
                .setMessage(err)
                .setPositiveButton(android.R.string.ok, DialogClickListener(2))
                .show()
        }

        /**
         * Shared fallback for both intent extras.
         */
        const val DEFAULT_VALUE = 0

        /** The request code under which a screen opens this form for its result. */
        const val REQUEST_CODE = 201
    }

    var selectedBankIndex = 0
    var requestId: Long = DEFAULT_VALUE.toLong()
    var depositRequest: DepositRequest? = null
    var requestActionType = RequestActionType.NEW_REQUEST
    lateinit var binding: AddDepositRequestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.attach(this)

        // Look up every view of the layout in order; the first missing one aborts with its resource name
        val view = layoutInflater.inflate(2131558436, null, false)
        findRequiredView<Button>(view, 2131361968)
        val submitButton = findRequiredView<Button>(view, 2131361995)
        val secondaryButton = findRequiredView<Button>(view, 2131362043)
        findRequiredView<ConstraintLayout>(view, 2131362123)
        findRequiredView<ConstraintLayout>(view, 2131362127)
        findRequiredView<ConstraintLayout>(view, 2131362132)
        findRequiredView<ConstraintLayout>(view, 2131362137)
        val amountInput = findRequiredView<EditText>(view, 2131362294)
        val descriptionInput = findRequiredView<EditText>(view, 2131362296)
        val bankImage = findRequiredView<ImageView>(view, 2131362441)
        findRequiredView<LinearLayout>(view, 2131362652)
        findRequiredView<LinearLayout>(view, 2131362605)
        findRequiredView<ScrollView>(view, 2131362809)
        val bankSpinner = findRequiredView<MaterialSpinner>(view, 2131363017)
        val toolbar = findRequiredView<Toolbar>(view, 2131363100)
        val toolbarTitle = findRequiredView<TextView>(view, 2131363102)
        val messageText = findRequiredView<TextView>(view, 2131363163)
        findRequiredView<TextView>(view, 2131363164)
        findRequiredView<TextView>(view, 2131363119)
        findRequiredView<TextView>(view, 2131363177)
        findRequiredView<TextView>(view, 2131363133)
        val bankDetails = findRequiredView<TextView>(view, 2131363217)
        val root = view as ConstraintLayout
        binding = AddDepositRequestBinding(
            root, submitButton, secondaryButton, amountInput, descriptionInput,
            bankImage, bankSpinner, toolbar, toolbarTitle, messageText, bankDetails
        )
        setContentView(root)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Without extras the screen stays in NEW_REQUEST mode with requestId 0.
        if (intent.extras != null) {
            requestActionType =
                RequestActionType.mapper
                    .fromValue(
                        intent.getIntExtra("RequestActionType", DEFAULT_VALUE)
                    )
            // requestId is only read when building an update form.
            requestId =
                intent.getLongExtra("RequestId", DEFAULT_VALUE.toLong())
        }

        val handler = ActionHandler(this, 5)
        // The bank call is kept in BankRepository and its result is routed through the handler
        // created with code 5.
        BankRepository.mGetBankCall = ApiClient.service.getBanks()
        @Suppress("UNCHECKED_CAST")
        BankRepository.mGetBankCall.enqueue(CallbackHolder2(handler, 10) as Callback<GetBanksResponse>)
    }

    /**
     * Fails fast with the resource name of the missing view, so a layout that lacks any of these
     * IDs aborts onCreate instead of leaving a null view.
     */
    private fun <T : View> findRequiredView(root: View, id: Int): T =
        ViewUtils.findChildViewById<T>(id, root)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(id))
            )

    fun showBank(index: Int) {
        val banks = BankRepository.banks
        // Indexes past the loaded list are ignored, which also covers an empty list.
        if (index >= banks.size) return
        Glide.with(this)
            .load(banks[index].bankImageUrl)
            .into(binding.bankImage)
        binding.bankDetails.text  = banks[index].details
        binding.bankImage.setOnClickListener(BankClickListener(index))
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up arrow closes this screen rather than navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        // Both fields are read on every click, before the view ID is checked.
        val depositAmount = binding.amountInput.text.toString()
        val description = binding.descriptionInput.text.toString()
        val userId = AppManager.instance.userId
        when (v?.id) {
            R.id.submit_button -> {

                // The button stays disabled while the request is built and sent, and the same view
                // is handed to RequestResultHandler.
                v?.isEnabled = false
                // Rejects an empty field and any amount that parses to exactly 0.0, such as "0" or
                // "0.00", and re-enables the button so the user can retry.
                if (depositAmount == "" || NumberUtils.parseAmount(depositAmount) == 0.0) {
                    v?.isEnabled = true
                    showMessage(getString(R.string.missing_fields_error))
                    return
                }

                val banks = BankRepository.banks
                // The bank list is empty until the bank call started in onCreate has filled it.
                if (banks.isEmpty()) {
                    v?.isEnabled = true
                    showMessage("Bank not found")
                    return
                }
                // selectedBankIndex starts at 0, so the first loaded bank is used unless another
                // is chosen.
                val bankId = banks[selectedBankIndex].id


                // Any action type other than NEW_REQUEST is sent as an update of requestId.
                if (requestActionType == RequestActionType.NEW_REQUEST) {
                    val form = DataModel.DepositRequestForm(
                        NumberUtils.parseAmount(depositAmount),
                        Integer.parseInt(userId),
                        bankId,
                        "New Deposit Request",
                        description
                    )
                    showLoading()
                    val request = DataModel.NewDepositRequestModel(
                        arrayListOf(form)
                    )
                    val qualifier = RequestResultHandler(this, v, 0)
                    DepositRequestCalls.mNewDepositRequestCall =
                        ApiClient.service.createDepositRequest(request)
                    DepositRequestCalls.mNewDepositRequestCall.enqueue(
                        NewDepositRequestCallback(qualifier)
                    )
                } else {
                    val form = DataModel.UpdateDepositRequestForm(
                        NumberUtils.parseAmount(depositAmount),
                        requestId,
                        "Update Deposit Request",
                        description,
                        bankId
                    )
                    showLoading()
                    val request = DataModel.UpdateDepositRequestModel(
                        arrayListOf(form)
                    )
                    val qualifier = RequestResultHandler(this, v, 1)
                    DepositRequestCalls.mUpdateDepositRequestCall =
                        ApiClient.service.updateDepositRequest(request)
                    DepositRequestCalls.mUpdateDepositRequestCall.enqueue(
                        UpdateDepositRequestCallback(qualifier)
                    )
                }
            }
        }
    }

    /**
     * Runs on every pause, including when another activity or dialog covers this one, not only
     * when the screen finishes.
     */
    override fun onPause() {
        cancelPendingRequests()
        super.onPause()
    }
}
