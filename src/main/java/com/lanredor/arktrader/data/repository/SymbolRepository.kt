package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.model.Symbol
import unnamed.AppContext

/**
 * The symbols of the logged-in account with their terms and quotes; the watch list keeps its
 * checked symbols at the front.
 */
object SymbolRepository {

    private val symbolList = ArrayList<Symbol>()

    /** The symbol list itself; callers reorder and refill it. */
    @JvmStatic
    fun symbols(): ArrayList<Symbol> {
        return symbolList
    }

    /** The symbol with this id, or null when the list has none. */
    @JvmStatic
    fun findById(id: Int): Symbol? {
        return symbolList.firstOrNull { it.id == id }
    }

    /**
     * Saves the watch list: the ids of the checked symbols, in list order and joined by "|", under
     * the preference "symbolIds".
     */
    @JvmStatic
    fun persist() {
        val ids = symbolList.filter { it.isChecked }.joinToString("|") { it.id.toString() }
        AppContext.prefs().push("symbolIds", ids)
    }

    /** The spelling the main screen uses for [symbols]. */
    @JvmStatic
    fun getSymbols(): ArrayList<Symbol> = symbolList

    /** The spelling MultiRoleHandler uses for [findById]. */
    @JvmStatic
    fun getSymbol(id: Int): Symbol? = findById(id)
}
