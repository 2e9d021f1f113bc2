/*
 * Android form screen that creates a new deposit request or updates an existing one. onCreate
 * inflates and checks the layout, builds the binding and reads the action type and request id from
 * the intent. It then starts an asynchronous bank-list fetch, which is held in the shared
 * BankRepository field. showBank shows one bank from BankRepository.banks. A submit click
 * validates the amount, picks the bank at selectedBankIndex and sends either a create or an update
 * call through DepositRequestCalls. onPause cancels pending requests before the screen leaves the
 * foreground.
 */
package com.lanredor.arktrader.view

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
import androidx.viewbinding.ViewBindings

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
import unnamed.DepositRequestCalls
import unnamed.DialogClickListener
import unnamed.NewDepositRequestCallback
import unnamed.NumberUtils
import unnamed.RequestResultHandler
import unnamed.UpdateDepositRequestCallback

class AddDepositRequestActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * A connection failure, found by a case-insensitive match of "failed to connect to", is
         * replaced with the localized offline message; any other error text is shown as given,
         * under the app title.
         */
        @JvmStatic
        fun showErrorDialog(activity: AddDepositRequestActivity, error: String) {
            var err = error
            if (err.contains("failed to connect to", true))
                err = AppContext.context().getString(R.string.offline_or_server_error)

            AlertDialog.Builder(activity)
                .setTitle(AppManager.instance.appTitle)
                .setMessage(err)
                .setPositiveButton(android.R.string.ok, DialogClickListener(2))
                .show()
        }

        /**
         * Fallback for both intent extras: a missing action type reads as 0 and a missing request
         * id reads as 0L.
         */
        const val DEFAULT_VALUE = 0

        /** The request code under which a screen opens this form for its result. */
        const val REQUEST_CODE = 201
    }

    /**
     * Index into BankRepository.banks used on submit; at 0 the first bank is sent unless it is
     * changed.
     */
    var selectedBankIndex = 0
    /**
     * Sent only on the update path; a new request never uses it.
     */
    var requestId: Long = DEFAULT_VALUE.toLong()
    var depositRequest: DepositRequest? = null
    /**
     * Only NEW_REQUEST takes the create path in onClick; every other value is sent as an update of
     * requestId.
     */
    var requestActionType = RequestActionType.NEW_REQUEST
    lateinit var binding: AddDepositRequestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.attach(this)

        // Look up every view of the layout in order; the first missing one aborts with its resource name
        val view = layoutInflater.inflate(R.layout.activity_add_deposit_request, null, false)
        findRequiredView<Button>(view, R.id.btn_add)
        val submitButton = findRequiredView<Button>(view, R.id.submit_button)
        val secondaryButton = findRequiredView<Button>(view, R.id.actionButton)
        findRequiredView<ConstraintLayout>(view, R.id.cl_amount)
        findRequiredView<ConstraintLayout>(view, R.id.itemContent)
        findRequiredView<ConstraintLayout>(view, R.id.cl_description)
        findRequiredView<ConstraintLayout>(view, R.id.cl_details)
        val amountInput = findRequiredView<EditText>(view, R.id.et_balance)
        val descriptionInput = findRequiredView<EditText>(view, R.id.et_remarks)
        val bankImage = findRequiredView<ImageView>(view, R.id.image)
        findRequiredView<LinearLayout>(view, R.id.ll_form)
        findRequiredView<LinearLayout>(view, R.id.ll_buttons)
        findRequiredView<ScrollView>(view, R.id.scroll_form)
        val bankSpinner = findRequiredView<MaterialSpinner>(view, R.id.spinner_banks)
        val toolbar = findRequiredView<Toolbar>(view, R.id.toolbar)
        val toolbarTitle = findRequiredView<TextView>(view, R.id.titleTextView)
        val messageText = findRequiredView<TextView>(view, R.id.tv_account)
        findRequiredView<TextView>(view, R.id.tv_account_label)
        findRequiredView<TextView>(view, R.id.tv_amount_label)
        findRequiredView<TextView>(view, R.id.tv_bank_label)
        findRequiredView<TextView>(view, R.id.tv_heading)
        val bankDetails = findRequiredView<TextView>(view, R.id.tv_bank_details)
        // The inflated layout's root must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        val root = view as ConstraintLayout
        binding = AddDepositRequestBinding(
            root, submitButton, secondaryButton, amountInput, descriptionInput,
            bankImage, bankSpinner, toolbar, toolbarTitle, messageText, bankDetails
        )
        setContentView(root)
        setContentView(binding.root)

        // The toolbar becomes the action bar so the up arrow reaches onOptionsItemSelected as
        // android.R.id.home; the built-in title is hidden.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Extras are read only when the intent carries a bundle; if a key is absent, the action
        // type is whatever the mapper returns for 0, and requestId stays 0.
        if (intent.extras != null) {
            requestActionType =
                RequestActionType.mapper
                    .fromValue(
                        intent.getIntExtra("RequestActionType", DEFAULT_VALUE)
                    )
            requestId =
                intent.getLongExtra("RequestId", DEFAULT_VALUE.toLong())
        }

        val handler = ActionHandler(this, 5)
        // The call is stored in a shared static field before it is enqueued; the response is
        // delivered asynchronously to the callback that wraps the handler.
        BankRepository.mGetBankCall = ApiClient.service.getBanks()
        @Suppress("UNCHECKED_CAST")
        BankRepository.mGetBankCall.enqueue(CallbackHolder2(handler, 10) as Callback<GetBanksResponse>)
    }

    /**
     * Searches the whole hierarchy under root; a miss throws with the full resource name, such as
     * "com.lanredor.arktrader:id/btn_add".
     */
    private fun <T : View> findRequiredView(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(id))
            )

    /**
     * Only the upper bound is checked, so index must be non-negative: with 3 banks, index 3
     * returns without changing the view. Glide loads the image asynchronously, and tapping the
     * image passes this index to BankClickListener.
     */
    fun showBank(index: Int) {
        val banks = BankRepository.banks
        if (index >= banks.size) return
        Glide.with(this)
            .load(banks[index].bankImageUrl)
            .into(binding.bankImage)
        binding.bankDetails.text  = banks[index].details
        binding.bankImage.setOnClickListener(BankClickListener(index))
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the form without submitting anything.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        // The inputs are read for every click, but only submit_button is acted on; other ids fall
        // through the when without effect.
        val depositAmount = binding.amountInput.text.toString()
        val description = binding.descriptionInput.text.toString()
        val userId = AppManager.instance.userId
        when (v?.id) {
            R.id.submit_button -> {

                // Disabling the button blocks a second submit while a call is pending; each
                // validation failure re-enables it before returning.
                v?.isEnabled = false
                // Rejects empty text or any text that parseAmount turns into 0.0.
                if (depositAmount == "" || NumberUtils.parseAmount(depositAmount) == 0.0) {
                    v?.isEnabled = true
                    showMessage(getString(R.string.missing_fields_error))
                    return
                }

                val banks = BankRepository.banks
                if (banks.isEmpty()) {
                    v?.isEnabled = true
                    showMessage("Bank not found")
                    return
                }
                // selectedBankIndex must be below banks.size, or this indexing throws.
                val bankId = banks[selectedBankIndex].id


                if (requestActionType == RequestActionType.NEW_REQUEST) {
                    // userId must be numeric text, or Integer.parseInt throws
                    // NumberFormatException before any call is made.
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
                    // The button is handed to the result handler; the last argument is 0 here and
                    // 1 on the update path.
                    val resultHandler = RequestResultHandler(this, v, 0)
                    // Like the bank call, this call is stored in a shared field before it is
                    // enqueued.
                    DepositRequestCalls.mNewDepositRequestCall =
                        ApiClient.service.createDepositRequest(request)
                    DepositRequestCalls.mNewDepositRequestCall.enqueue(
                        NewDepositRequestCallback(resultHandler)
                    )
                } else {
                    // The update form takes the request id in place of the user id and puts bankId
                    // last, unlike the create form.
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
                    val resultHandler = RequestResultHandler(this, v, 1)
                    DepositRequestCalls.mUpdateDepositRequestCall =
                        ApiClient.service.updateDepositRequest(request)
                    DepositRequestCalls.mUpdateDepositRequestCall.enqueue(
                        UpdateDepositRequestCallback(resultHandler)
                    )
                }
            }
        }
    }

    override fun onPause() {
        // Pending calls are cancelled before the superclass pause runs.
        cancelPendingRequests()
        super.onPause()
    }
}
