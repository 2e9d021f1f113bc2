/*
 * A RecyclerView whose rows are reordered by dragging from a handle, through ItemTouchHelper.
 * dragListener hears each move, and in clearView it hears the drop from the drag's first position
 * to its last. A swipe only redraws the row and leaves dataSet unchanged.
 */
package com.ernestoyaquello.dragdropswiperecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener

/**
 * Stand-in for `DragDropSwipeRecyclerView` (com.ernestoyaquello, not served here), with the
 * members this app calls: a RecyclerView whose [DragDropSwipeAdapter] rows are reordered by
 * dragging (through ItemTouchHelper), with an optional divider drawable between rows. Swiping
 * is allowed only in the directions left enabled.
 */
open class DragDropSwipeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** How the list lies and in which directions its items are dragged and swiped. */
    enum class ListOrientation(internal val dragFlags: Int, internal val swipeFlags: Int) {
        VERTICAL_LIST_WITH_VERTICAL_DRAGGING(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ),
        VERTICAL_LIST_WITH_UNCONSTRAINED_DRAGGING(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ),
        HORIZONTAL_LIST_WITH_HORIZONTAL_DRAGGING(
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        );

        /** A direction a row may be swiped in. */
        enum class DirectionFlag(internal val flag: Int) {
            UP(ItemTouchHelper.UP),
            DOWN(ItemTouchHelper.DOWN),
            LEFT(ItemTouchHelper.LEFT),
            RIGHT(ItemTouchHelper.RIGHT)
        }
    }

    var orientation: ListOrientation? = null

    var dragListener: OnItemDragListener<*>? = null

    /** A drawable resource drawn between rows; 0 for none. */
    var dividerDrawableId: Int = 0
        set(value) {
            field = value
            divider?.let { removeItemDecoration(it) }
            divider = null
            if (value != 0) {
                val drawable = ContextCompat.getDrawable(context, value) ?: return
                val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                decoration.setDrawable(drawable)
                addItemDecoration(decoration)
                divider = decoration
            }
        }

    private var divider: DividerItemDecoration? = null
    private var disabledSwipeFlags = 0
    private var dragStart = -1

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            val current = orientation ?: return 0
            val draggable = (viewHolder as? DragDropSwipeAdapter.ViewHolder)?.canBeDragged ?: false
            return makeMovementFlags(
                if (draggable) current.dragFlags else 0,
                current.swipeFlags and disabledSwipeFlags.inv()
            )
        }

        // A drag starts only from the row's handle (see DragDropSwipeAdapter.onBindViewHolder).
        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
            val adapter = adapter as? DragDropSwipeAdapter<*, *> ?: return false
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (from == NO_POSITION || to == NO_POSITION) return false
            if (dragStart == -1) dragStart = from
            adapter.moveItem(from, to)
            notifyDragged(adapter, from, to)
            return true
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            // No swipe listener is used by this app: the row springs back.
            adapter?.notifyItemChanged(viewHolder.adapterPosition)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val adapter = adapter as? DragDropSwipeAdapter<*, *>
            val end = viewHolder.adapterPosition
            if (adapter != null && dragStart != -1 && end != NO_POSITION) {
                notifyDropped(adapter, dragStart, end)
            }
            dragStart = -1
        }
    })

    init {
        touchHelper.attachToRecyclerView(this)
    }

    @Suppress("UNCHECKED_CAST")
    private fun notifyDragged(adapter: DragDropSwipeAdapter<*, *>, from: Int, to: Int) {
        (dragListener as? OnItemDragListener<Any?>)?.onItemDragged(from, to, adapter.itemAt(to))
    }

    @Suppress("UNCHECKED_CAST")
    private fun notifyDropped(adapter: DragDropSwipeAdapter<*, *>, from: Int, to: Int) {
        (dragListener as? OnItemDragListener<Any?>)?.onItemDropped(from, to, adapter.itemAt(to))
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        (this.adapter as? DragDropSwipeAdapter<*, *>)?.dragStarter = null
        super.setAdapter(adapter)
        (adapter as? DragDropSwipeAdapter<*, *>)?.dragStarter = { touchHelper.startDrag(it) }
    }

    /** Stops rows from being swiped in [direction]. */
    fun disableSwipeDirection(direction: ListOrientation.DirectionFlag) {
        disabledSwipeFlags = disabledSwipeFlags or direction.flag
    }
}
