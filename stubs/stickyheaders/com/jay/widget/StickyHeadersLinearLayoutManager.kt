/*
 * Keeps the adapter's headers in a list refreshed on each data change, and after each layout or
 * scroll pins the header of the top row's section at the top, pushed up by the next header. Unlike
 * the library, whose class also takes an orientation and reverse-layout flag and handles
 * horizontal and reversed lists, this stub only repositions the header on vertical scrolls and
 * measures from the top padding.
 */
package com.jay.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for `com.jay.widget.StickyHeadersLinearLayoutManager` (not served here): a vertical
 * LinearLayoutManager that keeps the header of the section at the top of the list drawn over the
 * rows, pushed up by the next header as it arrives. The adapter marks headers through
 * [StickyHeaders.isStickyHeader].
 */
open class StickyHeadersLinearLayoutManager<T>(context: Context?) : LinearLayoutManager(context)
        where T : RecyclerView.Adapter<*>, T : StickyHeaders {

    private var adapter: T? = null
    private val headerPositions = ArrayList<Int>()
    private var stickyHeader: View? = null
    private var stickyHeaderPosition = RecyclerView.NO_POSITION

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = collectHeaders()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = collectHeaders()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = collectHeaders()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = collectHeaders()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = collectHeaders()
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        setAdapter(view.adapter)
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        setAdapter(newAdapter)
    }

    @Suppress("UNCHECKED_CAST")
    private fun setAdapter(newAdapter: RecyclerView.Adapter<*>?) {
        adapter?.unregisterAdapterDataObserver(observer)
        adapter = if (newAdapter is StickyHeaders) newAdapter as T else null
        adapter?.registerAdapterDataObserver(observer)
        collectHeaders()
    }

    private fun collectHeaders() {
        headerPositions.clear()
        val current = adapter ?: return
        for (position in 0 until current.itemCount) {
            if (current.isStickyHeader(position)) headerPositions.add(position)
        }
        if (stickyHeader != null && stickyHeaderPosition !in headerPositions) {
            scrapStickyHeader(null)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachStickyHeader()
        super.onLayoutChildren(recycler, state)
        attachStickyHeader()
        if (!state.isPreLayout) updateStickyHeader(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        detachStickyHeader()
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        attachStickyHeader()
        if (scrolled != 0) updateStickyHeader(recycler)
        return scrolled
    }

    private fun detachStickyHeader() {
        stickyHeader?.let { detachView(it) }
    }

    private fun attachStickyHeader() {
        stickyHeader?.let { attachView(it) }
    }

    /** Shows, moves or removes the sticky header for the rows now at the top. */
    private fun updateStickyHeader(recycler: RecyclerView.Recycler) {
        var anchor: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (child === stickyHeader) continue
            if (getDecoratedBottom(child) > paddingTop) {
                if (anchor == null || getDecoratedTop(child) < getDecoratedTop(anchor)) anchor = child
            }
        }
        if (anchor == null || headerPositions.isEmpty()) {
            scrapStickyHeader(recycler)
            return
        }
        val anchorPosition = getPosition(anchor)
        val headerIndex = headerPositions.indexOfLast { it <= anchorPosition }
        if (headerIndex == -1) {
            scrapStickyHeader(recycler)
            return
        }
        val headerPosition = headerPositions[headerIndex]
        // The header's own row still shows in full at the top: nothing needs to stick.
        if (headerPosition == anchorPosition && getDecoratedTop(anchor) >= paddingTop) {
            scrapStickyHeader(recycler)
            return
        }
        if (stickyHeader != null && stickyHeaderPosition != headerPosition) {
            scrapStickyHeader(recycler)
        }
        val header = stickyHeader ?: createStickyHeader(recycler, headerPosition)
        val height = getDecoratedMeasuredHeight(header)
        var top = paddingTop
        // The next section's header pushes this one up as it reaches it.
        val nextPosition = headerPositions.getOrNull(headerIndex + 1)
        if (nextPosition != null) {
            for (i in 0 until childCount) {
                val child = getChildAt(i) ?: continue
                if (child !== header && getPosition(child) == nextPosition) {
                    val nextTop = getDecoratedTop(child)
                    if (nextTop < top + height) top = nextTop - height
                }
            }
        }
        val left = paddingLeft
        layoutDecoratedWithMargins(header, left, top, left + getDecoratedMeasuredWidth(header), top + height)
    }

    private fun createStickyHeader(recycler: RecyclerView.Recycler, position: Int): View {
        val header = recycler.getViewForPosition(position)
        (adapter as? StickyHeaders.ViewSetup)?.setupStickyHeaderView(header)
        addView(header)
        measureChildWithMargins(header, 0, 0)
        ignoreView(header)
        stickyHeader = header
        stickyHeaderPosition = position
        return header
    }

    private fun scrapStickyHeader(recycler: RecyclerView.Recycler?) {
        val header = stickyHeader ?: return
        stickyHeader = null
        stickyHeaderPosition = RecyclerView.NO_POSITION
        (adapter as? StickyHeaders.ViewSetup)?.teardownStickyHeaderView(header)
        stopIgnoringView(header)
        removeView(header)
        recycler?.recycleView(header)
    }
}
