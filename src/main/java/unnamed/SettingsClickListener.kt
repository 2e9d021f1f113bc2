package unnamed

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.ProfileActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ServerListActivity
import com.lanredor.arktrader.view.fragment.SettingsFragment

/**
 * The settings rows: 0 lock (biometric unlock), 1 demo switch, 2 delete the user, 3 servers,
 * 4 system notification settings, 5 security (two-factor authentication), 6 edit profile.
 */
class SettingsClickListener(val kind: Int, val fragment: SettingsFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = fragment.activity as? BaseActivity ?: return
        when (kind) {
            0 -> fragment.binding.biometricSwitch.toggle()
            1 -> {
                // The tap flipped the switch; it shows the account's mode until the server agrees.
                // With two-factor sign-in on, going to demo takes a code (CallbackHolder kind 3 then
                // sets the demo flag).
                fragment.syncDemoSwitch()
                if (AppManager.instance.twoFactorEnabled && !AppManager.instance.isDemo) {
                    showVerifyCodeDialog(activity)
                } else {
                    fragment.updateDemoSetting()
                }
            }
            2 -> showDeleteUserDialog(activity)
            3 -> activity.openActivity(ServerListActivity::class.java)
            4 -> activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            )
            5 -> (activity as MainActivity).openTwoFactor()
            else -> activity.openActivity(ProfileActivity::class.java)
        }
    }

    /** Asks for the password; ActionClickListener (mode 1) sends the delete request. */
    private fun showDeleteUserDialog(activity: BaseActivity) {
        val binding = DeleteUserDialogBinding.inflate(LayoutInflater.from(activity))
        showInputDialog(activity, R.string.delete_user_title, binding.root, binding, 1)
    }

    /** Asks for the two-factor code; ActionClickListener (mode 2) sends it. */
    private fun showVerifyCodeDialog(activity: BaseActivity) {
        val binding = VerifyCodeDialogBinding.inflate(LayoutInflater.from(activity))
        showInputDialog(activity, R.string.verify_code_title, binding.root, binding, 2)
    }

    /** A dialog around [content] whose OK button hands [binding] to ActionClickListener in [mode]. */
    private fun showInputDialog(activity: BaseActivity, title: Int, content: View, binding: Any, mode: Int) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(content)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(ActionClickListener(binding, activity, fragment, dialog, mode))
    }
}
