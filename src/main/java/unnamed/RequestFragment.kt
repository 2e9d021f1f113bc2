package unnamed

import androidx.fragment.app.Fragment

/**
 * A screen that sends a request to the server; the results come back through MultiRoleHandler
 * kind 5: a server message is shown in a dialog while the screen is attached. Its content is the
 * issue's of the screen that opens it.
 */
class RequestFragment : Fragment()
