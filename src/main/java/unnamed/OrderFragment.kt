package unnamed

import androidx.fragment.app.Fragment

/** The order entry screen; DispatchingCallback kind 13 reports the order's answer while it is attached. */
open class OrderFragment : Fragment()
