package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.R
import unnamed.ActivityHelper
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.LocaleHelper
import java.util.Locale
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView

/** The screens' base: the loading dialog, messages, navigation and the intro tap targets. */
open class BaseActivity : AppCompatActivity() {

    private var loadingDialog: Dialog? = null

    /** Each screen is built in the language saved in Settings and, while "Keep the screen on" is set, keeps it on. */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (AppContext.prefs().exists("selectedLanguage")) LocaleHelper.setAppLocale(this, Locale(AppContext.prefs().pull("selectedLanguage", "en")))
        super.onCreate(savedInstanceState)
        if (AppContext.prefs().pull("isAlwaysOn", true)) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** The screen in front is the app's current one (for dialogs and messages). */
    override fun onResume() {
        super.onResume()
        ActivityHelper.attach(this)
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showError(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun openActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun navigateTo(cls: Class<*>, finishCurrent: Boolean) {
        openActivity(cls)
        if (finishCurrent) {
            finish()
        }
    }

    fun showTapTarget(target: TapTarget, onClicked: () -> Unit) {
        TapTargetView.showFor(this, target, object : TapTargetView.Listener() {
            override fun onTargetClick(view: TapTargetView) {
                super.onTargetClick(view)
                onClicked()
            }
        })
    }

    fun hideKeyboard(context: Context, view: View) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows [fragment] in the screen's container (R.id.container) in place of [current], which is
     * hidden, not destroyed, so each section keeps its state. The change is done at once, so a
     * second call in the same tap (a drawer item that also selects a bottom-bar item) sees it.
     */
    fun replaceFragment(fragment: Fragment, current: Fragment?) {
        if (fragment === current) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (current != null && current !== fragment && current.isAdded) {
            transaction.hide(current)
        }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.container, fragment)
        }
        transaction.commitNowAllowingStateLoss()
    }

    /** Cancels the server requests in flight, e.g. when the screen goes to the background. */
    fun cancelPendingRequests() {
        ApiClient.cancelAll()
    }

    companion object {
        @JvmStatic
        fun createTapTarget(view: View, title: String, description: String): TapTarget? =
            TapTarget.forView(view, title, description).cancelable(true)
    }

    /** Whether this screen shows the deals or positions list now; the main screen overrides it. */
    open fun isDealViewVisible(): Boolean = false

    /** Reloads this screen's deals list; the main screen overrides it. */
    open fun refreshDealView() {}

    /** Reloads this screen's positions list; the main screen overrides it. */
    open fun refreshPositionView() {}
}
