package unnamed

import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of R.layout.fragment_web_view, the economic calendar page. */
class FragmentWebViewBinding(val root: ConstraintLayout, val webView: WebView, val kind: Int)
