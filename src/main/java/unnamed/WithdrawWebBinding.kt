package unnamed

import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of the withdraw page layout (2131558696): its WebView. */
class WithdrawWebBinding(val root: ConstraintLayout, val webView: WebView)
