package com.lanredor.arktrader.view.fragment

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository
import unnamed.QuotesFragment

/**
 * Reorders the watch list by dragging: the rows shown follow the drag, and on the drop the symbol
 * takes its new place in [SymbolRepository], which is saved.
 */
class QuotesDragListener(val fragment: QuotesFragment) : OnItemDragListener<Symbol> {

    private fun shown(): ArrayList<Symbol> =
        if (fragment.isAdvanced) fragment.mAdapter.filteredSymbols else fragment.mSimpleAdapter.filteredSymbols

    override fun onItemDragged(previousPosition: Int, newPosition: Int, item: Symbol) {
        val shown = shown()
        if (previousPosition in shown.indices && newPosition in shown.indices) {
            shown.add(newPosition, shown.removeAt(previousPosition))
        }
    }

    override fun onItemDropped(initialPosition: Int, finalPosition: Int, item: Symbol) {
        val shown = shown()
        if (finalPosition !in shown.indices) return
        val moved = shown[finalPosition]
        val symbols = SymbolRepository.symbols()
        val from = symbols.indexOfFirst { it.id == moved.id }
        if (from < 0) return
        val stored = symbols.removeAt(from)
        // The symbol goes right before the one now shown after it, or after the one before it.
        val next = shown.getOrNull(finalPosition + 1)
        val before = shown.getOrNull(finalPosition - 1)
        val at = when {
            next != null -> symbols.indexOfFirst { it.id == next.id }
            before != null -> symbols.indexOfFirst { it.id == before.id } + 1
            else -> -1
        }
        symbols.add(if (at in 0..symbols.size) at else from.coerceAtMost(symbols.size), stored)
        SymbolRepository.persist()
    }
}
