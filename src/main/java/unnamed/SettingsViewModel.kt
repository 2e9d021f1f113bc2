package unnamed

import androidx.lifecycle.ViewModel

/** The settings screen's view model; the screen reads and writes the preferences directly. */
class SettingsViewModel : ViewModel()
