package unnamed

import androidx.fragment.app.Fragment

/**
 * A screen whose action results come back through CallbackHolder2 kind 13: the loading indicator
 * is hidden and a server message is shown in a dialog while the screen is attached. It has no
 * layout and shows no view of its own; no screen of the app opens it.
 */
class HostFragment : Fragment()
