package unnamed

import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Callback

/** Sends market orders to the trading server. */
object OrderService {

    /**
     * Opens [amount] of [symbolId] at [price] (the quote of [serverTime]) for [accountId];
     * [marketType] is the side (1 buy, 2 sell) and [comment] goes with the deal.
     */
    fun placeOrder(
        price: Double,
        serverTime: String,
        amount: Double,
        comment: String,
        symbolId: Int,
        marketType: Int,
        accountId: Int,
        callback: Callback<BaseResponse>
    ) {
        val form = DataModel.MarketForm(
            price, serverTime, comment, amount, if (marketType == 1) "Buy" else "Sell",
            symbolId, marketType, accountId
        )
        ApiClient.service.newMarket(form).enqueue(callback)
    }
}
