// Stand-in of the trading backend's Redis publishing, which cannot be had here: price ticks on
// "messageQueue" and client messages on "clients_reflection_<clientId>", in the formats the app parses, on
// the Redis at the backend's redisAddress (Debian's redis-server, see RedisServer).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.WeakHashMap
import kotlin.math.pow
import kotlin.random.Random
import redis.clients.jedis.Jedis

/**
 * What the backend publishes: [tick] moves the open symbols' prices; [transaction], [changeTransaction] and
 * [cancelTransaction] change an account's balance, credit or bonus; [endSession] logs a user out;
 * [changeRedisKey] gives a user a new Redis key; [note] sends a user a note. Each state change is kept in
 * the backend's data and told to the app on the account's channel.
 */
class Feeds(private val server: TradingServer) {

    private val host = server.redisAddress.substringBefore(':')
    private val port = server.redisAddress.substringAfter(':', "6379").toInt()
    private var ticker: Thread? = null

    /** Publishes [message] on [channel]; answers how many subscribers got it. */
    fun publish(channel: String, message: String): Long = Jedis(host, port).use { it.publish(channel, message) }

    /**
     * Moves the price of each tradable symbol whose market is open by one to five points, up or down, and
     * publishes the ticks on "messageQueue"; answers them.
     */
    fun tick(): JsonArray {
        val ticks = JsonArray()
        synchronized(server) {
            val time = serverTime()
            for (symbol in server.data["symbols"].asJsonArray.map { it.asJsonObject }) {
                if (symbol.number("currencyTypeId") != 1.0 || symbol["closed"]?.asBoolean == true) continue
                val digits = symbol.number("decimalDigits").toInt()
                val step = (Random.nextInt(1, 6) * (if (Random.nextBoolean()) 1 else -1)) / 10.0.pow(digits)
                val bid = round(symbol.number("bid") + step, digits)
                symbol.addProperty("bid", bid)
                symbol.addProperty("ask", round(symbol.number("ask") + step, digits))
                symbol.addProperty("high", maxOf(symbol.number("high"), bid))
                symbol.addProperty("low", minOf(symbol.number("low"), bid))
                ticks.add(JsonObject().apply {
                    addProperty("ID", symbol["id"].asInt)
                    for (field in listOf("Ask", "Bid", "High", "Low", "Open", "Close")) {
                        addProperty(field, symbol.text(field.lowercase()))
                    }
                    addProperty("LastPrice", symbol.text("bid"))
                    addProperty("TickTime", time)
                })
            }
        }
        publish("messageQueue", ticks.toString())
        return ticks
    }

    /** Ticks every [periodMs] milliseconds until [stopTicks] (a Redis that is down skips the tick). */
    fun startTicks(periodMs: Long = 1000) {
        stopTicks()
        ticker = Thread {
            try {
                while (true) {
                    Thread.sleep(periodMs)
                    try { tick() } catch (e: Exception) { }
                }
            } catch (e: InterruptedException) {
            }
        }.apply { isDaemon = true; start() }
    }

    fun stopTicks() {
        ticker?.interrupt()
        ticker = null
    }

    /**
     * A new transaction on [userName]'s account: [type] "1" or "5" a deposit, "2" a withdrawal, "3"/"4"
     * credit in/out, "6" a bonus. The account's standing changes, token 11 tells the app (the type under the
     * blank key "" the app reads); answers the transaction.
     */
    fun transaction(userName: String, type: String, amount: Double): JsonObject = synchronized(server) {
        val trx = JsonObject()
        val all = transactions()
        trx.addProperty("trxId", all.size() + 1)
        trx.addProperty("userName", userName)
        trx.addProperty("", type)
        trx.addProperty("trxAmount", amount)
        all.add(trx)
        apply(userName, type, amount)
        tellAccount(userName, 11, trx)
        trx
    }

    /** The amount of transaction [trxId] becomes [amount]: the standing takes the difference; token 12. */
    fun changeTransaction(trxId: Int, amount: Double) = synchronized(server) {
        val trx = transactions().map { it.asJsonObject }.first { it["trxId"].asInt == trxId }
        val previous = trx.number("trxAmount")
        trx.addProperty("trxPreviousAmount", previous)
        trx.addProperty("trxAmount", amount)
        apply(trx.text("userName"), trx.text(""), amount - previous)
        tellAccount(trx.text("userName"), 12, trx)
    }

    /** Transaction [trxId] is cancelled: the standing drops its amount again; token 13. */
    fun cancelTransaction(trxId: Int) = synchronized(server) {
        val trx = transactions().map { it.asJsonObject }.first { it["trxId"].asInt == trxId }
        apply(trx.text("userName"), trx.text(""), -trx.number("trxAmount"))
        tellAccount(trx.text("userName"), 13, trx)
    }

    /** The backend ends [userName]'s sessions (their tokens stop working) and tells the app: token 7. */
    fun endSession(userName: String) = synchronized(server) {
        server.sessions.values.removeIf { it["userName"].asString == userName }
        tellAccount(userName, 7, JsonObject())
    }

    /**
     * [userName]'s Redis key becomes [newKey]; token [token] (14 or 16) names the session whose key it was,
     * so that session connects again.
     */
    fun changeRedisKey(userName: String, newKey: String, token: Int = 14) = synchronized(server) {
        val user = user(userName)
        val old = user["login"].asJsonObject.text("redisKey")
        user["login"].asJsonObject.addProperty("redisKey", newKey)
        server.accounts(user).forEach { it.asJsonObject.addProperty("redisKey", newKey) }
        tellAccount(userName, token, JsonObject().apply { addProperty("redisKey", old) })
    }

    /** A note to [userName] (token 34), addressed like the app's other client notices: to the account's id. */
    fun note(userName: String, subject: String, body: String) = synchronized(server) {
        val data = JsonObject().apply { addProperty("noteSubject", subject); addProperty("noteBody", body) }
        for (account in server.accounts(user(userName)).map { it.asJsonObject }) {
            publish("clients_reflection_" + account.text("clientId"), message(34, account.text("id"), data))
        }
    }

    private fun user(userName: String): JsonObject =
        server.data["users"].asJsonArray.map { it.asJsonObject }.first { it["userName"].asString == userName }

    private fun transactions(): JsonArray =
        server.data.getAsJsonArray("transactions") ?: JsonArray().also { server.data.add("transactions", it) }

    private fun apply(userName: String, type: String, amount: Double) {
        val standing = user(userName)["standing"].asJsonObject
        val (field, sign) = when (type) {
            "1", "5" -> "balance" to 1
            "2" -> "balance" to -1
            "3" -> "credit" to 1
            "4" -> "credit" to -1
            else -> "bonus" to 1
        }
        standing.addProperty(field, standing.number(field) + sign * amount)
    }

    /** Publishes token [token] with [data] on each of [userName]'s accounts' channels, for its client id. */
    private fun tellAccount(userName: String, token: Int, data: JsonObject) {
        for (account in server.accounts(user(userName)).map { it.asJsonObject }) {
            val clientId = account.text("clientId")
            publish("clients_reflection_$clientId", message(token, clientId, data))
        }
    }

    private fun message(token: Int, affectedId: String, data: JsonObject): String = JsonObject().apply {
        addProperty("FUNCTION_TOKEN", token.toString())
        addProperty("AFFECTED_ID", affectedId)
        add("data", data)
    }.toString()

    private fun serverTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun round(value: Double, digits: Int): Double = Math.round(value * 10.0.pow(digits)) / 10.0.pow(digits)

}

private val feedsOf = WeakHashMap<TradingServer, Feeds>()

/** This backend's Redis publishing. */
val TradingServer.feeds: Feeds
    get() = synchronized(feedsOf) { feedsOf.getOrPut(this) { Feeds(this) } }
