/*
 * Publishes a snapshot of all subscribed symbols to SymbolPriceFeed, but only while priceCallback
 * is set. The values are copied into a new list while holding the subscriptions lock, so the
 * published list does not change if the map changes later. Failures are logged and sent to
 * Crashlytics instead of thrown.
 */
package com.lanredor.arktrader.data

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanredor.arktrader.data.RedisConnectionManager.priceCallback
import com.lanredor.arktrader.data.RedisConnectionManager.subscriptions
import unnamed.SymbolPriceFeed

internal class NotifySymbolObserversTask {
    fun run() {
        synchronized(subscriptions) {
            try {
                if (priceCallback != null) {
                    SymbolPriceFeed.publishSymbols(ArrayList(subscriptions.values))
                }
            } catch (e: Exception) {
                Log.e("RedisConnectionManager", "Error notifying observers: ${e.message}", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }    }
}
