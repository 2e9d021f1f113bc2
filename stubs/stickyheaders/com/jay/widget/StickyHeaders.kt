package com.jay.widget

import android.view.View

/**
 * Stand-in for `com.jay.widget.StickyHeaders` (sticky-headers-recyclerview, not served here): the
 * adapter says which positions are headers that stick to the top of the list.
 */
interface StickyHeaders {
    fun isStickyHeader(position: Int): Boolean

    /** Optional: an adapter that also implements this may restyle a header while it sticks. */
    interface ViewSetup {
        fun setupStickyHeaderView(stickyHeader: View)
        fun teardownStickyHeaderView(stickyHeader: View)
    }
}
