/*
 * Accepts "messageQueue" messages only when priceBusy flips from false to true, so one price
 * message is processed at a time and messages arriving meanwhile are dropped. PriceMessageTask
 * clears the flag.
 */
package com.lanredor.arktrader.data

import com.lanredor.arktrader.data.RedisConnectionManager.priceBusy
import com.lanredor.arktrader.data.RedisConnectionManager.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PriceSubscriptionFunction(
    private val receiver: RedisConnectionManager
) {
    operator fun invoke(channel: String, message: String) {
        if (channel == "messageQueue" && priceBusy.compareAndSet(false, true)) {
            scope.launch(Dispatchers.Main) {
                PriceMessageTask(message).run()
            }
        }
    }
}
