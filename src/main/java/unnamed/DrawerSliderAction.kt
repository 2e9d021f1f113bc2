package unnamed

import android.view.View
import com.mikepenz.materialdrawer.util.removeItems
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView

/** A change of the side drawer's items; kind 3 removes the chart item (the server hides the chart). */
class DrawerSliderAction(private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        (view as MaterialDrawerSliderView).removeItems(DrawerItems.CHART)
    }
}
