package unnamed

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of the account row (layout 2131558430): its title and subtitle texts. */
class ViewBindingHolder(
    val root: ConstraintLayout,
    val container: ConstraintLayout,
    val titleText: TextView,
    val subtitleText: TextView,
    val kind: Int
)
