// Stand-in backend, quotes area: the chart bars of a symbol, built from the stand-in's own prices (the market order
// that a one-click trade sends is the trading area's, Trading.kt).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * `getChartData?symbolId=&count=`: [count] hourly bars (default 20) ending now. They run from the symbol's open to its
 * current bid, each bar kept within the day's low and high.
 * The market order of a one-click trade (`newMarket`) is served by the trading area (Trading.kt).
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
}

/** The symbol [id] of the seeded symbols; refused when there is none. */
private fun TradingServer.symbol(id: Int): JsonObject = data["symbols"].asJsonArray.map { it.asJsonObject }
    .firstOrNull { it["id"].asInt == id } ?: throw TradingServer.Refused("No such symbol.")
