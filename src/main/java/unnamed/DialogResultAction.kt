package unnamed

import android.app.AlertDialog
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.LoginActivity

/**
 * The outcome of the delete-user request (kind 29): once done the dialog closes and the app goes
 * back to the login screen; otherwise the message is shown and the dialog stays.
 */
class DialogResultAction(val kind: Int, val activity: BaseActivity, val dialog: AlertDialog) : ResultListener {

    override fun onSuccess(message: String) {
        activity.hideLoading()
        if (message.isEmpty()) {
            dialog.dismiss()
            AppContext.prefs().push("password", "")
            activity.navigateTo(LoginActivity::class.java, true)
        } else {
            activity.showError(message)
        }
    }

    override fun onFailure(t: Throwable) {
        activity.hideLoading()
        activity.showError(t.message ?: activity.getString(com.lanredor.arktrader.R.string.error_unknown))
    }
}
