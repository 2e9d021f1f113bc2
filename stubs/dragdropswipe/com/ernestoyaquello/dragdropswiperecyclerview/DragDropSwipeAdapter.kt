package com.ernestoyaquello.dragdropswiperecyclerview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.util.DragDropSwipeDiffCallback

/**
 * Stand-in for DragDropSwipeRecyclerView's `DragDropSwipeAdapter` (com.ernestoyaquello, not
 * served here), with the members this app calls. It holds the [dataSet], binds each item through
 * [onBindViewHolder] and starts a drag when the view that [getViewToTouchToStartDraggingItem]
 * returns is touched. Moving an item reorders [dataSet] for real.
 */
abstract class DragDropSwipeAdapter<T, U : DragDropSwipeAdapter.ViewHolder>(
    dataSet: List<T> = emptyList()
) : RecyclerView.Adapter<U>() {

    /** A row; [canBeDragged] is false while its item may not be moved. */
    abstract class ViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
        var canBeDragged: Boolean = true
    }

    private var items: MutableList<T> = dataSet.toMutableList()

    /** The list the RecyclerView attached to this adapter starts drags through. */
    internal var dragStarter: ((RecyclerView.ViewHolder) -> Unit)? = null

    /**
     * The items shown. Setting it compares the lists with [createDiffUtil] when that gives a
     * callback, and redraws everything otherwise.
     */
    var dataSet: List<T>
        get() = items
        set(value) {
            val callback = createDiffUtil(items, value)
            val old = items
            items = value.toMutableList()
            if (callback != null) {
                DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this)
            } else {
                @SuppressLint("NotifyDataSetChanged")
                if (old !== items) notifyDataSetChanged()
            }
        }

    protected abstract fun getViewHolder(itemView: View): U

    protected abstract fun onBindViewHolder(item: T, viewHolder: U, position: Int)

    protected abstract fun getViewToTouchToStartDraggingItem(item: T, viewHolder: U, position: Int): View?

    protected open fun createDiffUtil(oldList: List<T>, newList: List<T>): DragDropSwipeDiffCallback<T>? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): U {
        throw IllegalStateException("Override onCreateViewHolder: this adapter has no item layout")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: U, position: Int) {
        val item = items[position]
        onBindViewHolder(item, holder, position)
        val handle = getViewToTouchToStartDraggingItem(item, holder, position)
        handle?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN && holder.canBeDragged) {
                dragStarter?.invoke(holder)
            }
            false
        }
    }

    /** Moves the item at [from] to [to] in [dataSet] and in the list on screen. */
    fun moveItem(from: Int, to: Int) {
        if (from == to || from !in items.indices || to !in items.indices) return
        val item = items.removeAt(from)
        items.add(to, item)
        notifyItemMoved(from, to)
    }

    internal fun itemAt(position: Int): Any? = items[position]
}
