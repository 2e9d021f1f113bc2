package unnamed

import androidx.fragment.app.Fragment

/**
 * The money transfer screen; the results of its requests come back through MultiRoleHandler
 * kind 21: a server message is shown in a dialog while the screen is attached. Its content is the
 * issue's of the drawer's transfer entry.
 */
class TransferFragment : Fragment()
