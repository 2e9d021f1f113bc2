package unnamed

import android.view.WindowManager
import com.lanredor.arktrader.view.LoginActivity

/**
 * The outcome of a login ([kind] 0 with the password, 1 with a two-factor code), for the login
 * screen: a failure clears the busy state and shows the server's message (or, for a password login
 * that needs a code, the code dialog).
 */
class LoginResultAction(
    val viewModel: LoginViewModel,
    val userName: String,
    val password: String,
    val kind: Int
) : ResultListener {

    override fun onSuccess(message: String) {
        viewModel.loginState.update(message.isEmpty())
        viewModel.loginMessage.update(message)
        release()
    }

    override fun onFailure(t: Throwable) {
        val message = t.message ?: AppContext.context().getString(com.lanredor.arktrader.R.string.error_unknown)
        viewModel.loginState.update(false)
        viewModel.loginMessage.update(message)
        release()
        val activity = AppContext.currentActivity()
        // The password was right but the account signs in with a second factor: the code is asked for.
        if (kind == 0 && activity is LoginActivity && message.contains(CODE_REQUIRED, true)) {
            activity.showCodeDialog(userName, password)
            return
        }
        activity?.showError(message)
    }

    companion object {
        /** The server's answer to a password login of an account that signs in with a second factor. */
        const val CODE_REQUIRED = "two-factor code is required"
    }

    private fun release() {
        val activity = AppContext.currentActivity() ?: return
        activity.hideLoading()
        if (activity is LoginActivity) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }
}
