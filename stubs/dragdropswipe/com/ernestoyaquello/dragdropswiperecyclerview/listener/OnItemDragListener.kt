package com.ernestoyaquello.dragdropswiperecyclerview.listener

/**
 * Stand-in for DragDropSwipeRecyclerView's `OnItemDragListener` (com.ernestoyaquello, not served
 * here): told while an item is dragged and when it is dropped.
 */
interface OnItemDragListener<T> {
    fun onItemDragged(previousPosition: Int, newPosition: Int, item: T)
    fun onItemDropped(initialPosition: Int, finalPosition: Int, item: T)
}
