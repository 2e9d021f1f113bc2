package unnamed

import android.view.View

/**
 * The views of the landscape quote row (layout landscape_row), filled in one by one by
 * QuotesAdapter after it looks them up; the constructor's int is unused.
 */
class LandscapeRowBinding(@Suppress("UNUSED_PARAMETER") kind: Int) {
    lateinit var rootView: View
    lateinit var primaryButton: View
    lateinit var secondaryButton: View
    lateinit var actionsLayout: View
    lateinit var checkBox: View
    lateinit var selectIcon: View
    lateinit var askText: View
    lateinit var bidText: View
    lateinit var highText: View
    lateinit var lowText: View
    lateinit var nameText: View
    lateinit var timeText: View
}
