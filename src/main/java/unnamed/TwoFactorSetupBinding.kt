package unnamed

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The two-factor setup dialog (layout two_factor_setup): the QR code, the secret and the code to confirm. */
class TwoFactorSetupBinding(
    private val rootView: ConstraintLayout,
    @JvmField val actionButton: Button,
    @JvmField val confirmButton: Button,
    @JvmField val codeInput: EditText,
    @JvmField val qrImage: ImageView,
    @JvmField val secretText: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
