package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository
import java.util.Observable
import java.util.Observer

/**
 * The quotes screen's list: the tradable (currency type 1) checked symbols of [SymbolRepository] in its order (all of them
 * while no symbol is checked, and all of them in edit mode so they can be checked). It observes
 * the price feed's symbol updates and republishes the list on each.
 */
class QuotesViewModel : ViewModel(), Observer {

    val symbols = MutableLiveData<List<Symbol>>()

    /** Edit mode: every symbol is listed, checked or not; the list follows a change at once. */
    var selectionMode = false
        set(value) {
            val changed = field != value
            field = value
            if (changed) refresh()
        }

    private fun listed(): ArrayList<Symbol> {
        // Group entries (other currency types) only name the quote groups' tabs.
        val all = SymbolRepository.symbols().filter { it.currencyTypeId == 1 }
        if (selectionMode || all.none { it.isChecked }) return ArrayList(all)
        return ArrayList(all.filter { it.isChecked })
    }

    fun refresh() {
        symbols.value = listed()
    }

    /** New prices arrived (possibly on a background thread). */
    override fun update(o: Observable?, arg: Any?) {
        symbols.postValue(listed())
    }
}
