package unnamed

import android.app.Activity
import android.view.View
import com.lanredor.arktrader.view.AddDepositRequestActivity

/**
 * The result of the deposit form's request (kind 0 create, 1 update): the form is closed when it is
 * done, else the error is shown and the submit button ([button]) is enabled again.
 */
class RequestResultHandler(private val activity: Activity, private val button: View?, private val kind: Int) : ResultListener {

    override fun onSuccess(message: String) {
        val form = activity as AddDepositRequestActivity
        form.hideLoading()
        button?.isEnabled = true
        if (message.isEmpty()) {
            DepositRequestCalls.loaded = false
            form.setResult(Activity.RESULT_OK)
            form.finish()
        } else {
            AddDepositRequestActivity.showErrorDialog(form, message)
        }
    }

    override fun onFailure(t: Throwable) {
        val form = activity as AddDepositRequestActivity
        form.hideLoading()
        button?.isEnabled = true
        AddDepositRequestActivity.showErrorDialog(form, t.message ?: "")
    }
}
