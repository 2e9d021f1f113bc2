package unnamed

import androidx.fragment.app.Fragment

/**
 * A screen that sends a request to the server; the results come back through MultiRoleHandler
 * kind 5: a server message is shown in a dialog while the screen is attached. It has no layout
 * and shows no view of its own; no screen of the app opens it.
 */
class RequestFragment : Fragment()
