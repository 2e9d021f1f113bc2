package unnamed

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.TransferRequest
import com.lanredor.arktrader.data.model.response.GetTransfersResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Locale

/**
 * The money transfer section: a new request (amount and the account to transfer to) above the
 * user's transfer requests. The result of a request comes back through MultiRoleHandler kind 21,
 * which shows a server message in a dialog while the screen is attached.
 */
class TransferFragment : ListScreenFragment(), ResultListener {

    override val fragmentId: Long = DrawerItems.TRANSFER

    override val titleRes: Int = R.string.drawer_transfer

    /** The transfer requests, as last loaded. */
    val transfers = ArrayList<TransferRequest>()

    lateinit var accountInput: EditText
    lateinit var amountInput: EditText
    lateinit var sendButton: Button

    override fun rows(): List<String> {
        return transfers.map {
            "#" + it.requestId + "  " + String.format(Locale.US, "%,.2f", it.amount) + "  -> " + it.toAccountId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = super.onCreateView(inflater, container, savedInstanceState) as LinearLayout
        val context = inflater.context
        accountInput = EditText(context)
        accountInput.setHint(R.string.transfer_to_account)
        accountInput.inputType = InputType.TYPE_CLASS_NUMBER
        amountInput = EditText(context)
        amountInput.setHint(R.string.amount)
        amountInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        sendButton = Button(context)
        sendButton.setText(R.string.deposit_submit)
        sendButton.setOnClickListener { send() }
        layout.addView(accountInput, 0)
        layout.addView(amountInput, 1)
        layout.addView(sendButton, 2)
        return layout
    }

    override fun load() {
        ApiClient.service.getTransfers().enqueue(object : Callback<GetTransfersResponse> {
            override fun onResponse(call: Call<GetTransfersResponse>, response: Response<GetTransfersResponse>) {
                if (response.isSuccessful) {
                    transfers.clear()
                    transfers.addAll(response.body()?.data.orEmpty())
                    refresh()
                } else {
                    AppManager.showError(response.errorBody()?.string(), null)
                }
            }

            override fun onFailure(call: Call<GetTransfersResponse>, t: Throwable) {
                AppManager.instance.handleError(t, null)
            }
        })
    }

    /** Sends the new request; an empty amount or account shows the missing-fields error. */
    fun send() {
        val amount = NumberUtils.parseAmount(amountInput.text.toString())
        val account = accountInput.text.toString().trim()
        if (amount == 0.0 || account.isEmpty()) {
            AppContext.currentActivity()?.showMessage(getString(R.string.missing_fields_error))
            return
        }
        AppContext.currentActivity()?.showLoading()
        val form = DataModel.NewTransferForm(amount, account)
        ApiClient.service.createTransfer(form).enqueue(CancelCallback(this))
    }

    /** The request was taken: the form is cleared, the list reloaded, and a server message shown. */
    override fun onSuccess(message: String) {
        AppContext.currentActivity()?.hideLoading()
        amountInput.setText("")
        accountInput.setText("")
        load()
        MultiRoleHandler(this, 21).onSuccess(message)
    }

    override fun onFailure(t: Throwable) {
        AppContext.currentActivity()?.hideLoading()
        MultiRoleHandler(this, 21).onFailure(t)
    }
}
