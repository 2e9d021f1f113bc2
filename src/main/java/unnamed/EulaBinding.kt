/*
 * Inflates the EULA screen and wraps its root and four child views in one object for the fragment
 * to use.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanredor.arktrader.R

/** View binding of R.layout.fragment_eula: the terms page, the consent box and the two buttons. */
class EulaBinding(
    val root: ConstraintLayout,
    val webView: WebView,
    val checkBox: CheckBox,
    val acceptButton: Button,
    val declineButton: Button
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EulaBinding {
            // The cast needs the returned view to be a ConstraintLayout; a child id missing from
            // the layout gives null, and the constructor's null check then throws.
            val view = inflater.inflate(R.layout.fragment_eula, parent, attachToParent) as ConstraintLayout
            return EulaBinding(
                view,
                view.findViewById(R.id.eula_web_view),
                view.findViewById(R.id.eula_check_box),
                view.findViewById(R.id.positive_button),
                view.findViewById(R.id.negative_button)
            )
        }
    }
}
