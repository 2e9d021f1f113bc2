package unnamed

import android.view.ViewGroup

/** Stands for Material's package-private `ExtendedFloatingActionButton.Size`: the button's size in one state. */
interface CollapsedSizeSpec {
    fun getWidth(): Int
    fun getHeight(): Int
    fun paddingStart(): Int
    fun paddingEnd(): Int
    fun layoutParams(): ViewGroup.LayoutParams
}
