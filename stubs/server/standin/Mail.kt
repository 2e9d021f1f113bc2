// The stand-in backend's mail and alert calls (part of the stand-in trading backend, see TradingServer): the
// user's mailbox (list, body, send, delete) and price and frequent alerts, kept in memory and seeded from
// stubs/server/data.json. When a symbol's price moves (movePrice; checkAlerts after any move), the price alerts
// it crosses fire: each is marked hit and the app is told on the account's client channel over Redis
// ("clients_reflection_<clientId>", token 79, in the format of the app's client messages), on the broker's
// client Redis (cRedisUrl).
package standin

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import redis.clients.jedis.Jedis

fun TradingServer.mailRoutes() {
    route("getMails") { call ->
        userRecords("mails", call).sortedByDescending { it.text("mailDate") }.map { mail ->
            mail.deepCopy().also { it.addProperty("mailBody", "") }
        }
    }
    route("getMailBody") { call ->
        val mail = mail(call)
        mail.addProperty("mailRead", true)
        JsonObject().also { it.addProperty("mailId", mail["mailId"].asInt); it.addProperty("mailBody", mail.text("mailBody")) }
    }
    route("sendMail") { call ->
        val to = call.body.text("to")
        val recipient = if (to.isEmpty()) null else findUser(to, call.user!!.text("companyName"))
            ?: throw TradingServer.Refused("No such user: $to")
        if (call.body.text("subject").isBlank()) throw TradingServer.Refused("The subject is required.")
        val mail = JsonObject()
        mail.addProperty("mailId", (table("mails").maxOfOrNull { it["mailId"].asInt } ?: 0) + 1)
        // A mail to no one goes to the broker's desk.
        mail.addProperty("userName", recipient?.text("userName") ?: "")
        mail.addProperty("senderUsername", call.user!!.text("userName"))
        mail.addProperty("mailSubject", call.body.text("subject"))
        mail.addProperty("mailBody", call.body.text("body"))
        mail.addProperty("mailDate", now())
        mail.addProperty("mailRead", false)
        data["mails"].asJsonArray.add(mail)
        JsonObject().also { it.addProperty("message", "") }
    }
    route("deleteMail") { call ->
        val mail = mail(call)
        data["mails"].asJsonArray.remove(mail)
        mail
    }

    route("getAlerts") { call -> userRecords("alerts", call) }
    route("createPriceAlert") { call ->
        val symbolType = call.body.text("symbolType").toIntOrNull()
        val condition = call.body.text("alertConditionType").toIntOrNull()
        val price = call.body.text("price").toDoubleOrNull() ?: 0.0
        if (symbolType !in listOf(1, 2) || condition !in listOf(1, 2)) throw TradingServer.Refused("Unknown alert type.")
        if (price <= 0.0) throw TradingServer.Refused("The price must be greater than zero.")
        newAlert(call).also {
            it.addProperty("symbolType", symbolType)
            it.addProperty("alertConditionType", condition)
            it.addProperty("price", price)
        }
    }
    route("createFrequentAlert") { call ->
        if (call.body.text("frequency").isEmpty()) throw TradingServer.Refused("Choose a frequency.")
        newAlert(call).also { it.addProperty("frequency", call.body.text("frequency")) }
    }
}

/** The price of the symbol [symbolId] moves to [bid]/[ask]; answers the alerts that fire (see [checkAlerts]). */
fun TradingServer.movePrice(symbolId: Int, bid: Double, ask: Double): List<JsonObject> = synchronized(this) {
    val symbol = table("symbols").first { it["id"].asInt == symbolId }
    symbol.addProperty("bid", bid)
    symbol.addProperty("ask", ask)
    checkAlerts(symbolId)
}

/**
 * The enabled price alerts on the symbol [symbolId] that its price now crosses fire: each is disabled, gets
 * its hit date, and token 79 tells the app (see the top of this file). Answers them.
 */
fun TradingServer.checkAlerts(symbolId: Int): List<JsonObject> = synchronized(this) {
    val symbol = table("symbols").first { it["id"].asInt == symbolId }
    val fired = table("alerts").filter { alert ->
        val quote = symbol[if (alert["symbolType"].asInt == 1) "bid" else "ask"].asDouble
        val price = alert["price"].asDouble
        alert["symbolId"].asInt == symbolId && alert["enable"].asBoolean && alert["symbolType"].asInt > 0 &&
            (if (alert["alertConditionType"].asInt == 1) quote >= price else quote <= price)
    }
    for (alert in fired) {
        alert.addProperty("enable", false)
        alert.addProperty("hitDate", now())
        val user = table("users").first { it.text("userName") == alert.text("userName") }
        val redis = table("servers").first { it.text("companyName") == user.text("companyName") }.text("cRedisUrl")
        Jedis(redis.substringBefore(':'), redis.substringAfter(':', "6379").toInt()).use { jedis ->
            for (account in accounts(user).map { it.asJsonObject }) {
                val message = JsonObject()
                message.addProperty("FUNCTION_TOKEN", "79")
                message.addProperty("AFFECTED_ID", account.text("id"))
                message.add("data", JsonObject().also { it.addProperty("id", alert["id"].asInt) })
                jedis.publish("clients_reflection_" + account.text("clientId"), message.toString())
            }
        }
    }
    fired
}

private fun TradingServer.table(key: String): List<JsonObject> = data[key].asJsonArray.map { it.asJsonObject }

private fun TradingServer.userRecords(key: String, call: TradingServer.Call): List<JsonObject> =
    table(key).filter { it.text("userName") == call.user!!.text("userName") }

/** The caller's mail that the query's mailId names. */
private fun TradingServer.mail(call: TradingServer.Call): JsonObject =
    userRecords("mails", call).firstOrNull { it.text("mailId") == call.query["mailId"] } ?: throw TradingServer.Refused("Mail not found.")

/** A new enabled alert of the caller on the tradable symbol the body names. */
private fun TradingServer.newAlert(call: TradingServer.Call): JsonObject {
    val symbolId = call.body.text("symbolId")
    if (table("symbols").none { it.text("id") == symbolId && it["currencyTypeId"].asInt == 1 }) throw TradingServer.Refused("Symbol not found.")
    val alert = JsonObject()
    alert.addProperty("id", (table("alerts").maxOfOrNull { it["id"].asInt } ?: 0) + 1)
    alert.addProperty("userName", call.user!!.text("userName"))
    alert.addProperty("symbolId", symbolId.toInt())
    alert.addProperty("symbolType", 0)
    alert.addProperty("alertConditionType", 0)
    alert.addProperty("price", 0.0)
    alert.addProperty("frequency", "")
    alert.addProperty("enable", true)
    alert.add("hitDate", null)
    data["alerts"].asJsonArray.add(alert)
    return alert
}

/** The server's time now, as its records give it. */
private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
