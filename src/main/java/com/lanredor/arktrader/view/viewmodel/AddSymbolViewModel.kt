package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository

/**
 * The add-symbol screen's state: the account's symbols, grouped by currency type, the group
 * shown, the symbols matching the search ([filteredSymbols]) and the list shown ([symbolsData]).
 * Checked symbols (already on the watch list) are offered too when [showChecked] or [editMode].
 */
class AddSymbolViewModel : ViewModel() {
    @JvmField
    val allSymbols = ArrayList<Symbol>()

    @JvmField
    val symbolGroups = ArrayList<List<Symbol>>()

    @JvmField
    var selectedGroup = 0

    @JvmField
    var filteredSymbols = ArrayList<Symbol>()

    @JvmField
    val symbolsData = MutableLiveData<List<Symbol>>()

    @JvmField
    var showChecked = false

    @JvmField
    var editMode = false

    /** Takes the symbols as the repository holds them now and shows the selected group. */
    fun load() {
        allSymbols.clear()
        allSymbols.addAll(SymbolRepository.symbols())
        symbolGroups.clear()
        symbolGroups.addAll(allSymbols.groupBy { it.currencyTypeId }.toSortedMap().values)
        symbolsData.value = symbolGroups.getOrNull(selectedGroup) ?: allSymbols
    }
}
