package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.fragment.TwoFactorFragment

/**
 * Kind 8: the setup dialog's copy button. The secret goes to the clipboard, for an authenticator app
 * on the same device.
 */
class ClickAction(
    private val activity: BaseActivity,
    private val binding: TwoFactorSetupBinding,
    private val fragment: TwoFactorFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("secret", binding.secretText.text))
        Toast.makeText(activity, R.string.two_factor_secret_copied, Toast.LENGTH_SHORT).show()
    }
}
