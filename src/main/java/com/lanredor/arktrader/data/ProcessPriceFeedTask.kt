/*
 * Parses a JSON array of price ticks and applies each tick to the matching subscribed symbol. It
 * also caches the latest ask and bid strings for every id it sees. After the loop it resets three
 * AppManager trade-page flags, calls refresh, and launches NotifySymbolObserversTask on the main
 * dispatcher to publish the symbols. A malformed element or a missing ID throws out of run. Ticks
 * handled before that point stay applied, and the refresh and notify steps are skipped.
 */
package com.lanredor.arktrader.data

import unnamed.AppContext
import android.util.Log
import com.lanredor.arktrader.data.RedisConnectionManager.lastAsks
import com.lanredor.arktrader.data.RedisConnectionManager.lastBids
import com.lanredor.arktrader.data.RedisConnectionManager.subscriptions
import com.lanredor.arktrader.data.global.ChangeStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import unnamed.ChartSettings
import unnamed.EventBus
import unnamed.NumberUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ConcurrentModificationException
import java.util.Locale

internal class ProcessPriceFeedTask(
    private val message: String
) {
    suspend fun run() {
        val jsonArray = JSONArray(message)

        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)

            // getInt throws when ID is missing or not numeric, which aborts the remaining ticks.
            val id = jsonObject.getInt("ID")
            // A missing field defaults to "0", which the checks below treat as "no value", so the
            // symbol keeps its earlier price.
            val ask = jsonObject.optString("Ask", "0")
            val bid = jsonObject.optString("Bid", "0")
            val high = jsonObject.optString("High", "0")
            val low = jsonObject.optString("Low", "0")
            val open = jsonObject.optString("Open", "0")
            val close = jsonObject.optString("Close", "0")
            val lastPrice = jsonObject.optString("LastPrice", "0")
            // time stays empty when there is no TickTime or parsing fails, and symbol.time is then
            // left unchanged.
            var time = ""
            if (jsonObject.has("TickTime")) {
                val tickTime = jsonObject.getString("TickTime")
                // Parse the time and format it
                try {
                    // A new formatter is created per tick because SimpleDateFormat is not
                    // thread-safe to share.
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
                    val parsedDate = inputFormat.parse(tickTime)
                    if (parsedDate != null) {
                        // Formats with arguments 1 and 2 and the hide-milliseconds preference,
                        // which defaults to true.
                        time = AppManager.instance.formatSystemDateTime(
                            parsedDate,
                            1,
                            2,
                            AppContext.prefs().pull("selectedServerHideMilliSecs", true)
                        )
                    }
                } catch (e: ParseException) {
                    Log.e("RedisConnectionManager", "Time format error: ${e.message}")
                }
            }
            // The caches are written even for ids that have no subscribed symbol.
            lastAsks[id] = ask
            lastBids[id] = bid

            // Each price field replaces the symbol's value only when it parses to non-zero. For
            // example, a tick with Ask "0" keeps the previous ask while a non-zero Bid updates the
            // bid.
            subscriptions[id.toString()]?.let { symbol ->
                if (NumberUtils.parsePrice(bid) != 0.0) symbol.bid = NumberUtils.parsePrice(bid)
                if (NumberUtils.parsePrice(ask) != 0.0) symbol.ask = NumberUtils.parsePrice(ask)
                if (NumberUtils.parsePrice(high) != 0.0) symbol.high = NumberUtils.parsePrice(high)
                if (NumberUtils.parsePrice(low) != 0.0) symbol.low = NumberUtils.parsePrice(low)
                if (NumberUtils.parsePrice(open) != 0.0) symbol.open = NumberUtils.parsePrice(open)
                if (NumberUtils.parsePrice(close) != 0.0) symbol.close = NumberUtils.parsePrice(close)
                if (NumberUtils.parsePrice(lastPrice) != 0.0) symbol.lastPrice = NumberUtils.parsePrice(lastPrice)
                // This runs after all prices are set and before the shown values are copied from
                // bidWithSpread and askWithSpread.
                symbol.refreshBidAskValues()

                // Set time on symbol
                if (time.isNotEmpty()) {
                    symbol.time = time
                }
                symbol.bidShown = symbol.bidWithSpread
                symbol.askShown = symbol.askWithSpread


                if (jsonObject.has("TickTime")) {
                    // The raw TickTime string is stored even when formatting it failed above.
                    symbol.serverTime = jsonObject.getString("TickTime")
                }

                // The same symbol object is put back under its existing key.
                subscriptions[id.toString()] = symbol

                // A chart update is posted only for the charted symbol id, and only when its
                // bidChangeStatus is not the NO_CHANGE instance (an identity comparison).
                if (id == ChartSettings.chartSymbolId.toInt() && symbol.bidChangeStatus !== ChangeStatus.NO_CHANGE) {
                    EventBus.instance
                        .post(
                            "",
                            "com.lanredor.arktrader.UpdateChartData"
                        )
                }
            }
        }

        try {
            // These resets and the refresh run once per message, after all ticks are applied.
            AppManager.instance.tradePageHiddenTriggeredties = false
            AppManager.instance.tradePageTradeExecuted = false
            AppManager.instance.tradePageOrderConformationUserAction = false
            // A ConcurrentModificationException here is swallowed; other exceptions propagate to
            // PriceMessageTask, which logs them.
            AppManager.instance.refresh()
        } catch (e: ConcurrentModificationException) {
            // Ignored
        }

        // The new scope is not tied to the caller, so run returns without waiting for the publish.
        // Main.immediate runs it at once if already on the main thread.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            NotifySymbolObserversTask().run()
        }
    }
}
