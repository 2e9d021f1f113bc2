package unnamed

import android.view.WindowManager
import com.lanredor.arktrader.view.LoginActivity

/**
 * The outcome of a login with a code, for the login screen: a failure clears the busy state and
 * shows the server's message.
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
        AppContext.currentActivity()?.showError(message)
    }

    private fun release() {
        val activity = AppContext.currentActivity() ?: return
        activity.hideLoading()
        if (activity is LoginActivity) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }
}
