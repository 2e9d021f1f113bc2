package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.response.GetSymbolsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.ResultListener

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

    /**
     * Loads the account's symbols with their currency policies; the watch list saved under
     * "symbolIds" (every symbol while none was saved) is checked again and comes first in its order. Then tells [callback]: "" when done.
     */
    fun load(callback: ResultListener) {
        ApiClient.service.getSymbols().enqueue(object : Callback<GetSymbolsResponse> {
            override fun onResponse(call: Call<GetSymbolsResponse>, response: Response<GetSymbolsResponse>) {
                if (!response.isSuccessful) {
                    callback.onFailure(Throwable(response.errorBody()?.string() ?: response.message()))
                    return
                }
                val ids = AppContext.prefs().pull("symbolIds", "").split("|").mapNotNull { it.toIntOrNull() }
                val loaded = response.body()?.data.orEmpty()
                // Before the user has saved a watch list, it holds every tradable symbol (the
                // other currency types name the quote groups).
                val saved = AppContext.prefs().exists("symbolIds")
                loaded.forEach { it.isChecked = if (saved) it.id in ids else it.currencyTypeId == 1 }
                symbolList.clear()
                symbolList.addAll(loaded.sortedBy { if (it.id in ids) ids.indexOf(it.id) else ids.size })
                // The price feed updates these symbols, found by id as text
                synchronized(RedisConnectionManager.subscriptions) {
                    RedisConnectionManager.subscriptions.clear()
                    loaded.forEach { RedisConnectionManager.subscriptions[it.id.toString()] = it }
                }
                callback.onSuccess("")
            }

            override fun onFailure(call: Call<GetSymbolsResponse>, t: Throwable) {
                callback.onFailure(t)
            }
        })
    }
}
