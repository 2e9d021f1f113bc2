package unnamed

import android.view.View

/** A screen part that shows a progress bar while a request runs. */
interface LoadingViews {
    val progressBar: View
}
