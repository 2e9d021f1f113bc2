package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.AccountRepository
import com.lanredor.arktrader.data.repository.UserRepository
import unnamed.ActionClickListener
import unnamed.ActionHandler
import unnamed.ActivityLoginBinding
import unnamed.AppContext
import unnamed.LoginResultAction
import unnamed.LoginViewModel
import unnamed.PendingTask
import unnamed.ResultListener
import unnamed.ServerRepository
import java.util.Locale

/**
 * The launcher: the login form. The spinner picks the server (the server list opens first while
 * none is chosen), the user name offers the saved logins, and the login image sends the form.
 */
class LoginActivity : BaseActivity() {

    lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.autoCompleteInput.setText(AppContext.prefs().pull("username", ""))
        binding.autoCompleteInput.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, AccountRepository.accounts.map { it.name }.distinct())
        )
        binding.imageView.setOnClickListener { login() }
        // "Done" on the password leaves the server spinner and sends the form (PendingTask kind 13).
        binding.textInput.setOnEditorActionListener { _, action, _ ->
            (action == EditorInfo.IME_ACTION_DONE).also { if (it) binding.root.post(PendingTask(this, 13)) }
        }
        loginViewModel.loginState.observe(this) { if (it) onLoggedIn() }
        UserRepository.loginResult.observe(this) { if (it != null && codeDialog?.isShowing == true) onCodeAccepted(it) }
        findViewById<View>(R.id.registerLink).setOnClickListener { openActivity(RegisterActivity::class.java) }
        findViewById<View>(R.id.resetPasswordLink).setOnClickListener { openActivity(ResetPasswordActivity::class.java) }
        if (AppContext.prefs().pull("selectedServerName", "").isEmpty()) {
            openActivity(ServerListActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        showServers()
    }

    /** The spinner lists the loaded servers (or the chosen one alone); picking another selects it. */
    private fun showServers() {
        val selected = AppContext.prefs().pull("selectedServerName", "")
        val names = ServerRepository.getInstance().servers.map { it.companyName }.ifEmpty { listOf(selected) }
        binding.spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
        binding.spinner.setSelection(names.indexOf(selected).coerceAtLeast(0))
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val server = ServerRepository.getInstance().servers.getOrNull(position) ?: return
                if (server.companyName != AppContext.prefs().pull("selectedServerName", "")) {
                    ServerRepository.getInstance().select(server)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /** Sends the user name and password; an empty field only shows the field error. */
    fun login() {
        val userName = binding.autoCompleteInput.text.toString().trim()
        val password = binding.textInput.text.toString()
        if (userName.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.field_required_error))
            return
        }
        showLoading()
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        loginViewModel.loginState.update(false)
        loginViewModel.loginMessage.update("")
        UserRepository.login(userName, password, LoginResultAction(loginViewModel, userName, password, 0))
    }

    /** The dialog that asks for the two-factor code, while it is shown. */
    var codeDialog: AlertDialog? = null

    /**
     * The account signs in with a second factor: the code dialog (ActionHandler kind 28 holds its
     * field) sends the code with [userName] and [password] through ActionClickListener mode 0.
     */
    fun showCodeDialog(userName: String, password: String) {
        val root = layoutInflater.inflate(R.layout.dialog_login_code, null, false) as ConstraintLayout
        val button = root.findViewById<Button>(R.id.loginCodeButton)
        val codeBinding = ActionHandler(root, button, root.findViewById<EditText>(R.id.loginCodeInput))
        button.setOnClickListener(ActionClickListener(codeBinding, this, userName, password, 0))
        codeDialog = AlertDialog.Builder(this).setTitle(R.string.login_code_title).setView(root).show()
    }

    /**
     * The server accepted the code (CallbackHolder kind 9 published its answer): the login is applied
     * and the accounts load, then the app opens as after a password login.
     */
    private fun onCodeAccepted(response: LoginResponse) {
        codeDialog?.dismiss()
        codeDialog = null
        AppManager.instance.applyLoginResponse(response)
        UserRepository.isLoggedOut = false
        val userName = binding.autoCompleteInput.text.toString().trim()
        AccountRepository.loadAccount(LoginResultAction(loginViewModel, userName, binding.textInput.text.toString(), 1), 6)
    }

    /**
     * The login went through and the accounts are in: the login is saved on the device for the
     * drawer's profiles, the session's data loads, and the main screen opens.
     */
    private fun onLoggedIn() {
        val userName = binding.autoCompleteInput.text.toString().trim()
        val password = binding.textInput.text.toString()
        val server = AppContext.prefs().pull("selectedServerName", "")
        AppContext.prefs().push("username", userName)
        AppContext.prefs().push("password", password)
        val account = UserRepository.users.firstOrNull()?.accountString().orEmpty()
        AccountRepository.save(
            UnPwRealm(userName.lowercase(Locale.ROOT) + password.lowercase(Locale.ROOT), userName, server, account,
                AppContext.prefs().pull("symbolIds", ""))
        )
        showLoading()
        UserRepository.loadSession(object : ResultListener {
            override fun onSuccess(message: String) {
                hideLoading()
                navigateTo(MainActivity::class.java, true)
            }

            override fun onFailure(t: Throwable) {
                hideLoading()
                showError(t.message ?: getString(R.string.error_unknown))
            }
        })
    }

    /** The login's progress and message, kept across configuration changes. */
    val loginViewModel: LoginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }
}
