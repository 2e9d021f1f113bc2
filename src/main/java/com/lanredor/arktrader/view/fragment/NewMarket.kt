package com.lanredor.arktrader.view.fragment

import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Trade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ApiClient
import unnamed.AppContext

/**
 * Sends each trade of [trades] to the market at the current price (DealsFragment.startNewMarket):
 * a position is closed (the opposite side, its open amount); a pending order is executed (its side,
 * or the opposite of its position's side for an SL/TP order, and its amount). Each answer's message
 * is shown; an error goes through AppManager. The deals list is reloaded afterwards.
 */
suspend fun newMarketCoroutine(trades: ArrayList<Any?>, fragment: DealsFragment) {
    val activity = AppContext.currentActivity()
    activity?.showLoading()
    try {
        for (item in trades) {
            val trade = item as? Trade ?: continue
            val quote = trade.symbol ?: trade.script
            val buy = when {
                trade.ticketID > 0 -> trade.posType != PosType.BUY.value
                trade.orderType == 5 -> AppManager.findTradeByTicket(trade.posTicketID)?.posType != PosType.BUY.value
                else -> trade.orderType == 1 || trade.orderType == 2
            }
            val price = if (buy) quote.askWithSpread else quote.bidWithSpread
            val form = DealsFragment.buildMarketForm(trade, price, if (buy) 1 else 2, if (buy) "Buy" else "Sell")
            if (trade.ticketID <= 0) {
                form.amount = trade.orderAmount
                form.orderId = trade.orderId
            } else {
                form.ticketId = trade.ticketID
            }
            val response = withContext(Dispatchers.IO) { ApiClient.service.newMarket(form).execute() }
            if (response.isSuccessful) {
                val message = response.body()?.message ?: ""
                if (message.isNotEmpty()) {
                    activity?.showMessage(message)
                }
            } else {
                AppManager.showError(response.errorBody()?.string(), null)
            }
        }
    } catch (e: Exception) {
        AppManager.instance.handleError(e, null)
    } finally {
        activity?.hideLoading()
        if (fragment.isAdded) {
            fragment.viewModel.reload()
        }
    }
}
