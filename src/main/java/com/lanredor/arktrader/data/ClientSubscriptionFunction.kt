package com.lanredor.arktrader.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanredor.arktrader.data.RedisConnectionManager.clientStale
import com.lanredor.arktrader.data.RedisConnectionManager.handleDataChanged
import com.lanredor.arktrader.data.RedisConnectionManager.handleFunctionMessage
import com.lanredor.arktrader.data.RedisConnectionManager.handleSessionExpired
import org.json.JSONObject
import unnamed.ClientMessageTask

internal class ClientSubscriptionFunction(
    private val receiver: RedisConnectionManager // outer class reference
) {
    operator fun invoke(channel: String, message: String) {
        val clientChannel = "clients_reflection_" + AppState.getInstance().clientId

        if (channel == "clients_reflection" || channel == clientChannel) {
            // Messages arriving while another one is processed are dropped
            if (clientStale.compareAndSet(false, true)) {
                try {
                    val jsonObj = JSONObject(message)
                    if (!jsonObj.has("FUNCTION_TOKEN")) return
                    when (jsonObj.getString("FUNCTION_TOKEN")) {
                        "7" -> handleSessionExpired(jsonObj)
                        "14", "16" -> handleDataChanged(jsonObj)
                        else -> {
                            handleFunctionMessage(message)
                            Handler(Looper.getMainLooper())
                                .post(ClientMessageTask(message, 1))
                        }
                    }
                } catch (e: Exception) {
                    Log.e("RedisConnectionManager", "Error processing client message: ${e.message}")
                } finally {
                    clientStale.set(false)
                }
            }
        }
    }


}
