package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.model.CurrencyPolicy

/** The trading terms of each symbol, as the server sent them with the symbol list. */
object PolicyRepository {

    /** The terms of the symbol with this id; null when the symbol is unknown or came without terms. */
    fun getPolicy(symbolId: Int): CurrencyPolicy? {
        return SymbolRepository.findById(symbolId)?.currencyPolicy
    }
}
