/*
 * Calls disconnectAll, waits one second without blocking the thread, then calls
 * connectFromPreferences on RedisConnectionManager.
 */
package com.lanredor.arktrader.data

import com.lanredor.arktrader.data.RedisConnectionManager.disconnectAll
import kotlinx.coroutines.delay

internal class ReconnectTask {
    suspend fun run() {
        disconnectAll()


        delay(1000)


        RedisConnectionManager
            .connectFromPreferences()


    }
}
