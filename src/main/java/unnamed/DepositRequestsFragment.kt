/*
 * Lists the user's deposit requests as text rows and opens the edit screen for a tapped one. Rows
 * and taps both read the shared DepositRequestCalls.requests by position, so onSuccess redraws
 * from whatever that list holds once a load reports back.
 */
package unnamed

import android.content.Intent
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse
import com.lanredor.arktrader.view.AddDepositRequestActivity
import retrofit2.Callback

import java.util.Locale

/** The user's deposit requests, loaded from the server each time the section shows; a tap edits one. */
class DepositRequestsFragment : ListScreenFragment(), ResultListener {

    override val fragmentId: Long = DrawerItems.DEPOSIT_REQUESTS

    override val titleRes: Int = R.string.deposit_requests

    override fun rows(): List<String> {
        // Each row reads '#id  amount  comment', the amount with US grouping and two decimals: id
        // 7, amount 12345.6 and comment 'bank' give '#7  12,345.60  bank'.
        return DepositRequestCalls.requests.map {
            "#" + it.requestId + "  " + String.format(Locale.US, "%,.2f", it.amount) + "  " + it.comment
        }
    }

    /** CallbackHolder2's default kind fills [DepositRequestCalls.requests] and tells this screen. */
    @Suppress("UNCHECKED_CAST")
    override fun load() {
        ApiClient.service.getDepositRequests().enqueue(CallbackHolder2(this, 11) as Callback<GetDepositRequestResponse>)
    }

    override fun onSuccess(message: String) {
        refresh()
    }

    override fun onFailure(t: Throwable) {
        // No context is passed to the handler here, only the error.
        AppManager.instance.handleError(t, null)
    }

    override fun onRowClick(position: Int) {
        // A position past the end of the list opens nothing.
        val request = DepositRequestCalls.requests.getOrNull(position) ?: return
        val intent = Intent(requireContext(), AddDepositRequestActivity::class.java)
        // The action type tells the edit screen to update the request named by RequestId rather
        // than create one.
        intent.putExtra("RequestActionType", RequestActionType.UPDATE_REQUEST.value)
        intent.putExtra("RequestId", request.requestId)
        startActivity(intent)
    }
}
