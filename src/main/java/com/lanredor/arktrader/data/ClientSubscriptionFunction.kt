/*
 * Routes pub/sub messages from the shared "clients_reflection" channel and from this user's own
 * channel to handlers chosen by the JSON field FUNCTION_TOKEN. The shared clientBusy flag lets
 * only one message be handled at a time. Token 7 goes to handleForcedLogout, and tokens 14 and 16
 * go to handleRedisKeyChange. Any other token goes to handleFunctionMessage and then to a
 * PendingTask posted on the main looper.
 */
package com.lanredor.arktrader.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanredor.arktrader.data.RedisConnectionManager.clientBusy
import com.lanredor.arktrader.data.RedisConnectionManager.handleFunctionMessage
import com.lanredor.arktrader.data.RedisConnectionManager.handleForcedLogout
import com.lanredor.arktrader.data.RedisConnectionManager.handleRedisKeyChange
import org.json.JSONObject
import unnamed.PendingTask

internal class ClientSubscriptionFunction(
    private val receiver: RedisConnectionManager // outer class reference
) {
    operator fun invoke(channel: String, message: String) {
        // The per-user channel name is built on each call from the current user's clientId, so
        // clientId 42 gives "clients_reflection_42".
        val clientChannel = "clients_reflection_" + AppManager.instance.getCurrentUser().clientId

        if (channel == "clients_reflection" || channel == clientChannel) {
            // Messages arriving while another one is processed are dropped
            if (clientBusy.compareAndSet(false, true)) {
                try {
                    val jsonObj = JSONObject(message)
                    // A message without the token is ignored; the early return still runs the
                    // finally block, so the flag is cleared.
                    if (!jsonObj.has("FUNCTION_TOKEN")) return
                    when (jsonObj.getString("FUNCTION_TOKEN")) {
                        "7" -> handleForcedLogout(jsonObj)
                        "14", "16" -> handleRedisKeyChange(jsonObj)
                        else -> {
                            handleFunctionMessage(message)
                            // The PendingTask runs later on the main thread, after
                            // handleFunctionMessage has already returned on this thread.
                            Handler(Looper.getMainLooper())
                                .post(PendingTask(message, 17))
                        }
                    }
                } catch (e: Exception) {
                    // JSON parse errors and handler exceptions are logged and swallowed, not
                    // rethrown.
                    Log.e("RedisConnectionManager", "Error processing client message: ${e.message}")
                } finally {
                    // The flag is reset on every path, including the early return and exceptions;
                    // otherwise every later message would be dropped.
                    clientBusy.set(false)
                }
            }
        }
    }


}
