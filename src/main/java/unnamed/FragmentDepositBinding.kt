/*
 * Wraps the deposit page's root and its web view once the layout has been inflated; bind checks
 * that the web view is there first.
 */
package unnamed

import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanredor.arktrader.R

/** View binding of R.layout.fragment_deposit, the deposit page. */
class FragmentDepositBinding(val root: ConstraintLayout, val webView: WebView) {

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentDepositBinding {
            // A missing web view throws, with the id's resource name in the message, before the
            // root cast is tried.
            val webView = view.findViewById<WebView>(R.id.deposit_web_view)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.deposit_web_view)
                )
            return FragmentDepositBinding(view as ConstraintLayout, webView)
        }
    }
}
