package unnamed

import androidx.lifecycle.ViewModel

/** The economic calendar page's view model; the page keeps no state of its own. */
class WebViewModel : ViewModel()
