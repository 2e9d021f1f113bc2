/*
 * Inflates the password-reset layout without a parent and keeps its root LinearLayout together
 * with the progress bar found inside it.
 */
package unnamed

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.lanredor.arktrader.R

/** The password-reset screen (layout activity_reset_password): its progress bar. */
class ResetPasswordBinding(private val rootView: LinearLayout, @JvmField val progressBar: ProgressBar) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ResetPasswordBinding {
            // With a null parent and attachToRoot false, inflate returns the layout's own root
            // view. The cast fails if that root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_reset_password, null, false) as LinearLayout
            return ResetPasswordBinding(root, root.findViewById(R.id.progressBar))
        }
    }
}
