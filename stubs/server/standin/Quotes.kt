// Stand-in backend, quotes area: the chart bars of a symbol, built from the stand-in's own prices, and the market
// order that a one-click trade sends (a position opens at the stand-in's current price).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * `getChartData?symbolId=&count=`: [count] hourly bars (default 20) ending now. They run from the symbol's open to its
 * current bid, each bar kept within the day's low and high.
 * `newMarket` (MarketForm): opens a position of `amount` of `symbolId` at the current ask (buy, marketType 1) or bid
 * (sell); the user's positions (`positions`) list it afterwards.
 */
fun TradingServer.quotesRoutes() {
    route("getChartData") { call ->
        val symbol = symbol(call.query["symbolId"]?.toIntOrNull() ?: 0)
        val count = (call.query["count"]?.toIntOrNull() ?: 20).coerceIn(1, 500)
        val open = symbol.number("open")
        val last = symbol.number("bid")
        val low = minOf(symbol.number("low"), open, last)
        val high = maxOf(symbol.number("high"), open, last)
        val now = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0)
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        val bars = JsonArray()
        var previous = open
        for (i in 1..count) {
            val close = open + (last - open) * i / count
            // Each bar swings a little around its path, as far as the day's range allows.
            val swing = (high - low) / (4.0 * count) * (1 + i % 3)
            val bar = JsonObject()
            bar.addProperty("time", now.minusHours((count - i).toLong()).format(format))
            bar.addProperty("open", previous)
            bar.addProperty("high", minOf(high, maxOf(previous, close) + swing))
            bar.addProperty("low", maxOf(low, minOf(previous, close) - swing))
            bar.addProperty("close", close)
            bars.add(bar)
            previous = close
        }
        bars
    }

    route("newMarket") { call ->
        val form = call.body
        val symbol = symbol(form["symbolId"]?.asInt ?: 0)
        val amount = form["amount"]?.asDouble ?: 0.0
        if (symbol["closed"]?.asBoolean == true) throw TradingServer.Refused("The market of " + symbol.text("name") + " is closed.")
        if (amount <= 0.0) throw TradingServer.Refused("Invalid amount.")
        val buy = (form["marketType"]?.asInt ?: 1) == 1
        val user = call.user!!
        val positions = user.getAsJsonArray("positions") ?: JsonArray().also { user.add("positions", it) }
        val position = JsonObject()
        position.addProperty("posTicketID", 1000L + positions.size() + 1)
        position.addProperty("symbolId", symbol["id"].asInt)
        position.addProperty("symbolName", symbol.text("name"))
        position.addProperty("side", if (buy) "Buy" else "Sell")
        position.addProperty("amount", amount)
        position.addProperty("posPrice", symbol.number(if (buy) "ask" else "bid"))
        position.addProperty("comment", form.text("comment"))
        position.addProperty("accountId", form["accountId"]?.asInt ?: 0)
        positions.add(position)
        position
    }
}

/** The symbol [id] of the seeded symbols; refused when there is none. */
private fun TradingServer.symbol(id: Int): JsonObject = data["symbols"].asJsonArray.map { it.asJsonObject }
    .firstOrNull { it["id"].asInt == id } ?: throw TradingServer.Refused("No such symbol.")

private fun JsonObject.number(key: String): Double = get(key)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
