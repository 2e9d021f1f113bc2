/*
 * Lists the symbols the view model publishes and toggles the check of a tapped symbol, saving the
 * watch list at once. symbolsShown mirrors the rows, so a tap's position finds its symbol. Search
 * input goes to CallbackHolder2, not to this class.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.viewmodel.AddSymbolViewModel
import unnamed.CallbackHolder2
import unnamed.TextRowAdapter

/**
 * Adds symbols to the watch list: the account's symbols, searched by name (CallbackHolder2
 * kind 4); a tap checks a symbol (puts it on the watch list, which is saved) or unchecks it.
 */
class AddSymbolActivity : BaseActivity() {

    lateinit var addSymbolViewModel: AddSymbolViewModel
    /**
     * Must stay aligned with the adapter's rows; showSymbols refills both together.
     */
    private val symbolsShown = ArrayList<Symbol>()
    private val adapter = object : TextRowAdapter() {
        override fun onBindViewHolder(holder: TextRowAdapter.Row, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.text.setOnClickListener {
                // adapterPosition is read when the tap happens, so a row that has moved since
                // binding still maps to the right symbol.
                val symbol = symbolsShown[holder.adapterPosition]
                symbol.isChecked = !symbol.isChecked
                // The list is saved on every tap, so leaving the screen needs no further save.
                SymbolRepository.persist()
                showSymbols(symbolsShown)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_list)
        title = getString(R.string.add_symbol_title)
        addSymbolViewModel = ViewModelProvider(this).get(AddSymbolViewModel::class.java)
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        addSymbolViewModel.symbolsData.observe(this) { showSymbols(it) }
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(CallbackHolder2(this, 4))
        addSymbolViewModel.load()
    }

    private fun showSymbols(symbols: List<Symbol>) {
        // The list is copied first because after a tap the argument is symbolsShown itself;
        // clearing it before copying would leave no rows.
        val rows = ArrayList(symbols)
        symbolsShown.clear()
        symbolsShown.addAll(rows)
        // A checked symbol's row shows "✓ " before its name; an unchecked one shows the name
        // alone.
        adapter.setRows(rows.map { if (it.isChecked) "\u2713 " + it.name else it.name })
    }
}
