package unnamed

import androidx.lifecycle.ViewModel

/** The news screen's view model; the screen only links to the feeds. */
class NewsViewModel : ViewModel()
