package unnamed

import com.lanredor.arktrader.R
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of the withdraw page layout (R.layout.fragment_withdraw_web): its WebView. */
class WithdrawWebBinding(val root: ConstraintLayout, val webView: WebView)
