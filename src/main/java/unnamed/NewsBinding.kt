package unnamed

import com.lanredor.arktrader.R
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of the news layout (R.layout.fragment_news): the five feed buttons and four indicator bars. */
class NewsBinding(
    val root: ConstraintLayout,
    val dailyForexButton: AppCompatTextView,
    val dowJonesButton: AppCompatTextView,
    val forexLiveButton: AppCompatTextView,
    val fxMarketsButton: AppCompatTextView,
    val fxStreetButton: AppCompatTextView,
    val indicator1: View,
    val indicator2: View,
    val indicator3: View,
    val indicator4: View
)
