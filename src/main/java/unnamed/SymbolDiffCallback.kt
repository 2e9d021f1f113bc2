package unnamed

import com.ernestoyaquello.dragdropswiperecyclerview.util.DragDropSwipeDiffCallback
import com.lanredor.arktrader.data.model.Symbol

/**
 * Compares two quote lists for the quote adapters: a symbol is the same item when its id is, and
 * its content is the same when the copies are equal (quotes included). Kind 0 serves the advanced
 * list and 1 the simple one; both compare alike.
 */
class SymbolDiffCallback(oldList: List<Symbol>, newList: List<Symbol>, val kind: Int) :
    DragDropSwipeDiffCallback<Symbol>(oldList, newList) {

    override fun isSameItem(oldItem: Symbol, newItem: Symbol): Boolean = oldItem.id == newItem.id

    override fun isSameContent(oldItem: Symbol, newItem: Symbol): Boolean = oldItem == newItem
}
