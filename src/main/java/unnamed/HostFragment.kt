package unnamed

import androidx.fragment.app.Fragment

/**
 * A screen whose action results come back through CallbackHolder2 kind 13: the loading indicator
 * is hidden and a server message is shown in a dialog while the screen is attached. Its content
 * is the of the screen that opens it.
 */
class HostFragment : Fragment()
