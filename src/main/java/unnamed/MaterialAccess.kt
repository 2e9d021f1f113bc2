package unnamed

import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.navigation.NavigationBarView

/*
 * Material keeps these members package-private or private; the copies of Material code in the
 * dispatchers read them here.
 */

/** The swipe direction set on the behaviour (`SWIPE_DIRECTION_*`). */
val SwipeDismissBehavior<*>.swipeDirectionValue: Int
    get() = SwipeDismissBehavior::class.java.getDeclaredField("swipeDirection")
        .apply { isAccessible = true }
        .getInt(this)

/** The item-selected listener of a bottom navigation or navigation rail. */
val NavigationBarView.selectedListener: NavigationBarView.OnItemSelectedListener?
    get() = NavigationBarView::class.java.getDeclaredField("selectedListener")
        .apply { isAccessible = true }
        .get(this) as NavigationBarView.OnItemSelectedListener?

/** The button's width and height when collapsed to its icon. */
val ExtendedFloatingActionButton.collapsedSizePx: Int
    get() = ExtendedFloatingActionButton::class.java.getDeclaredMethod("getCollapsedSize")
        .apply { isAccessible = true }
        .invoke(this) as Int

/** The padding around the icon when collapsed. */
val ExtendedFloatingActionButton.collapsedPaddingPx: Int
    get() = (collapsedSizePx - iconSize) / 2
