package unnamed

/**
 * The login form's result listener (kind 1: the login with a code). A failure, or a message from
 * the server, clears [LoginViewModel.loginState] and publishes the message for the form to show;
 * an empty message publishes the logged-in state. [userName] and [password] are the credentials
 * sent, kept for saving the login.
 */
class LoginResultAction(
    val viewModel: LoginViewModel,
    val userName: String,
    val password: String,
    val kind: Int
) : ResultListener {

    override fun onSuccess(message: String) {
        if (message.isEmpty()) {
            viewModel.loginState.value = true
        } else {
            viewModel.loginState.value = false
            viewModel.loginMessage.value = message
        }
    }

    override fun onFailure(t: Throwable) {
        viewModel.loginState.value = false
        viewModel.loginMessage.value = t.message ?: ""
    }
}
