package unnamed

import android.view.View

/** Stands for RecyclerView's package-private `ViewBoundsCheck.Callback`: the parent's and the children's edges. */
interface ChildBoundsCallback {
    fun getChildAt(index: Int): View
    fun parentStart(): Int
    fun parentEnd(): Int
    fun childStart(view: View): Int
    fun childEnd(view: View): Int
}
