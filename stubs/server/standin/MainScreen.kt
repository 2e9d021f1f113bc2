// Stand-in trading backend (TradingServer): the calls of the app's main screen.
package standin

import com.google.gson.JsonArray

/**
 * keepAlive (the session goes on, e.g. after the terms are accepted) and sendDeviceToken (the device's push
 * token is kept with the user, once per token). The users of the
 * data file's "mainScreenUsers" join its "users".
 */
fun TradingServer.mainScreenRoutes() {
    data["mainScreenUsers"]?.let { data["users"].asJsonArray.addAll(it.asJsonArray) }
    route("keepAlive") { call ->
        call.user!!.addProperty("lastSeen", System.currentTimeMillis())
        null
    }
    route("sendDeviceToken") { call ->
        val token = call.body.text("token")
        if (token.isEmpty()) {
            throw TradingServer.Refused("The device token is missing.")
        }
        val tokens = call.user!!["deviceTokens"]?.asJsonArray ?: JsonArray().also { call.user.add("deviceTokens", it) }
        if (tokens.none { it.asJsonObject.text("token") == token }) {
            tokens.add(call.body)
        }
        null
    }
}
