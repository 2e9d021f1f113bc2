/*
 * Runs one price message through ProcessPriceFeedTask on the IO dispatcher and logs any exception.
 * It always clears the shared priceBusy flag, so PriceSubscriptionFunction accepts the next
 * message.
 */
package com.lanredor.arktrader.data

import android.util.Log
import com.lanredor.arktrader.data.RedisConnectionManager.priceBusy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PriceMessageTask(
    private val message: String
) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                ProcessPriceFeedTask(message).run()
            }
        } catch (e: Exception) {
            Log.e("RedisConnectionManager", "Error processing price: ${e.message}")
        } finally {
            priceBusy.set(false)
        }
    }
}
