package unnamed

import androidx.fragment.app.Fragment

/**
 * A screen whose request results come back through ActionHandler kind 6: the loading indicator is
 * hidden and a server message is shown in a dialog while the screen is attached. Its content is
 * the of the screen that opens it.
 */
class StatusFragment : Fragment()
