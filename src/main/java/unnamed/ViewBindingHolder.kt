package unnamed

import com.lanredor.arktrader.R
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of the account row (layout R.layout.account_item): its title and subtitle texts. */
class ViewBindingHolder(
    val root: ConstraintLayout,
    val container: ConstraintLayout,
    val titleText: TextView,
    val subtitleText: TextView,
    val kind: Int
)
