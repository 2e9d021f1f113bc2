/*
 * Handles a button click in one of three flows picked by mode: mode 0 submits a login with an
 * entered code, mode 1 deletes the user after a password is entered, and any other value verifies
 * an entered code. Each flow reads its input from source and shows an error when that input is
 * empty. Otherwise it shows loading and enqueues an ApiClient call whose callback object receives
 * the response. What extraOne and extraTwo hold depends on mode, and the casts throw if a caller
 * pairs them wrongly.
 */
package unnamed

import android.app.AlertDialog
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.fragment.SettingsFragment
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref

/**
 * source, extraOne and extraTwo are untyped and each branch casts them: in mode 0 they are the
 * ActionHandler, the user name and the password; in the other modes they are the dialog binding,
 * the SettingsFragment and the AlertDialog.
 */
class ActionClickListener(
    val source: Any?,
    val activity: BaseActivity,
    val extraOne: Any?,
    val extraTwo: Any?,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val handler = source as ActionHandler
                val codeInput = handler.target as EditText
                // An empty code only shows the required-field error and sends nothing.
                if (codeInput.text.length == 0) {
                    val error = activity.getString(R.string.field_required_error)
                    (activity as LoginActivity).showError(error)
                } else {
                    val loginActivity = activity as LoginActivity
                    loginActivity.showLoading()
                    // Makes the window ignore touches from here on; nothing in this method clears
                    // the flag, so it stays set until other code clears it.
                    loginActivity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    loginActivity.hideKeyboard(
                        AppContext.context(),
                        loginActivity.binding.autoCompleteInput as MaterialAutoCompleteTextView
                    )
                    loginActivity.hideKeyboard(
                        AppContext.context(),
                        loginActivity.binding.textInput as TextInputEditText
                    )
                    val code = codeInput.text.toString()
                    val loginViewModel = loginActivity.loginViewModel
                    val userName = extraOne as String
                    val password = extraTwo as String
                    // Resets the view model's login state and message before the request, so
                    // values from an earlier attempt are not seen during this one.
                    loginViewModel.loginState.update(false)
                    loginViewModel.loginMessage.update("")
                    val loginAction = LoginResultAction(loginViewModel, userName, password, 1)
                    // Builds a device tag of the form Android v<versionName>@<ANDROID_ID>, for
                    // example Android v2.1@abc123 when versionName is 2.1.
                    val deviceInfo = "Android v${AppContext.versionName()}@${Settings.Secure.getString(AppContext.context().contentResolver, Settings.Secure.ANDROID_ID)}"
                    // The company name is held in a Ref and the same holder is passed to the
                    // callback; when the saved preference is empty it falls back to the stored
                    // selectedServerName, which itself defaults to empty.
                    val companyName = Ref.ObjectRef<String>()
                    companyName.element = AppPreferences.current.companyName
                    if (companyName.element.length == 0) {
                        companyName.element = AppContext.prefs().pull("selectedServerName", "")
                    }
                    // Submits the login request with the entered code
                    val call = ApiClient.service.login(
                        code,
                        DataModel.LoginInRequestModel(
                            userName,
                            password,
                            companyName.element,
                            deviceInfo
                        )
                    )
                    call.enqueue(CallbackHolder(userName, companyName, loginAction, 9) as retrofit2.Callback<LoginResponse>)
                }
            }
            1 -> {
                val binding = source as DeleteUserDialogBinding
                val passwordInput = binding.input as EditText
                if (passwordInput.text.length == 0) {
                    val error = (extraOne as SettingsFragment).getString(R.string.manage_user_id_error)
                    activity.showError(error)
                } else {
                    activity.showLoading()
                    val password = passwordInput.text.toString()
                    // The acknowledgement action and the call are stored on UserRepository's
                    // static fields before enqueueing, so both are in place before any response
                    // can arrive.
                    val ackCallback = DialogResultAction(29, activity, extraTwo as AlertDialog)
                    UserRepository.deleteUserCallback = ackCallback
                    val call = ApiClient.service.deleteUser(
                        DataModel.DeleteUserModel(password)
                    )
                    UserRepository.mDeleteUserCall = call
                    call.enqueue(SimpleCallback(17))
                }
            }
            else -> {
                val binding = source as VerifyCodeDialogBinding
                val input = binding.input as EditText
                if (input.text.length == 0) {
                    val error = (extraOne as SettingsFragment).getString(R.string.field_required_error)
                    activity.showError(error)
                } else {
                    activity.showLoading()
                    val code = input.text.toString()
                    // The result holder gets the dialog, fragment and activity, and
                    // CallbackAdapter wraps it as the Retrofit callback.
                    val callback = CallbackHolder(extraTwo as AlertDialog, extraOne as SettingsFragment, activity)
                    val call = ApiClient.service.verifyCode(code)
                    call.enqueue(CallbackAdapter(callback, 0))
                }
            }
        }
    }
}
