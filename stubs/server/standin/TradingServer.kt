// Stand-in of the trading backend (the app's HTTP API and the brokers' server list), which cannot be
// had here: a small server on this machine, with in-memory state seeded from stubs/server/data.json.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Serves `GET /servers` (the brokers' servers) and the API under `/api/<method>`: each call but the
 * login must carry the token that the login returned ("Authorization: Bearer <token>"). Errors are
 * answered as `{"message": "..."}` with status 400 (401 for a missing or ended session).
 */
class TradingServer(dataFile: File = File("stubs/server/data.json"), port: Int = 0, val redisAddress: String = "127.0.0.1:6379") {

    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val base: String = "http://127.0.0.1:" + http.address.port
    private val gson: Gson = GsonBuilder().serializeNulls().create()

    /** The seeded state; "{base}" and "{redis}" in the data file stand for this server's addresses. */
    val data: JsonObject = JsonParser.parseString(
        dataFile.readText().replace("{base}", base).replace("{redis}", redisAddress)
    ).asJsonObject

    /** The API methods that need no session. */
    val openRoutes = hashSetOf("login")

    /** The logged-in users by session token. */
    val sessions = HashMap<String, JsonObject>()

    /** One request: its query, body and the user of its session (null for the login). */
    class Call(val query: Map<String, String>, val body: JsonObject, val user: JsonObject?, val token: String = "")

    /** A refused request, answered with [status] and `{"message": message}`. */
    class Refused(message: String, val status: Int = 400) : Exception(message)

    /** A result answered with a message beside it: `{"data": data, "message": message}`. */
    class Answer(val data: Any?, val message: String)

    private val routes = HashMap<String, (Call) -> Any?>()

    init {
        http.createContext("/") { exchange -> answer(exchange) }
        route("login", ::login)
        route("getUsers") { call -> accounts(call.user!!) }
        route("getSymbols") { data["symbols"] }
        route("getPublicSettings") { data["publicSettings"] }
        route("getFinancialStanding") { call -> call.user!!["standing"] }
        moneyRoutes()
        sessionRoutes()
        settingsRoutes()
        pagesRoutes()
        mainScreenRoutes()
        quotesRoutes()
        contentRoutes()
        mailRoutes()
        historyRoutes()
        tradingRoutes()
        soukRoutes()
    }

    /** Adds the API method [name]: [handler]'s result is answered as `{"data": result}`. */
    fun route(name: String, handler: (Call) -> Any?) {
        routes[name] = handler
    }

    /** Answers the requests under the path [prefix] (pages, images) with [handler]. */
    fun serve(prefix: String, handler: (HttpExchange) -> Unit) {
        http.createContext(prefix) { exchange -> handler(exchange) }
    }

    fun start(): TradingServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** The user named [userName] (case-insensitive) at the broker [companyName]. */
    fun findUser(userName: String, companyName: String): JsonObject? = data["users"].asJsonArray
        .map { it.asJsonObject }
        .firstOrNull { it["userName"].asString.equals(userName, true) && it["companyName"].asString == companyName }

    fun accounts(user: JsonObject): JsonArray = user["accounts"].asJsonArray

    /** Checks the password (and the two-factor code when the user has it on) and opens a session. */
    private fun login(call: Call): Any {
        val user = findUser(call.body.text("userName"), call.body.text("companyName"))
        if (user == null || user["password"].asString != call.body.text("password")) {
            throw Refused("Invalid user name or password.")
        }
        checkTwoFactor(user, call.query["code"].orEmpty())
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        val login = user["login"].asJsonObject.deepCopy()
        login.addProperty("token", token)
        login.addProperty("userName", user["userName"].asString)
        return login
    }

    private fun answer(exchange: HttpExchange) {
        var status = 200
        var reply: Any?
        try {
            val path = exchange.requestURI.path.trimEnd('/')
            reply = if (path == "/servers") {
                JsonObject().also { it.add("data", data["servers"]) }
            } else {
                val name = path.removePrefix("/api/")
                val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
                val user = sessions[token]
                if (name !in openRoutes && user == null) {
                    throw Refused("Your session has been expired, please login again.", 401)
                }
                val handler = routes[name] ?: throw Refused("No such method: $name", 404)
                val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
                val result = synchronized(this) { handler(Call(query(exchange), body, user, token)) }
                JsonObject().also { it.add("data", gson.toJsonTree(if (result is Answer) result.data else result)) }
                    .also { if (result is Answer) it.addProperty("message", result.message) }
            }
        } catch (refused: Refused) {
            status = refused.status
            reply = JsonObject().also { it.addProperty("message", refused.message) }
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    companion object {
        /** Runs the stand-in on its own: `TradingServer [port [redis host:port]]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = TradingServer(port = args.getOrNull(0)?.toInt() ?: 8085, redisAddress = args.getOrNull(1) ?: "127.0.0.1:6379").start()
            println("Stand-in backend on " + server.base)
            server.feeds.startTicks()
        }
    }
}

/** The text of [key], or "" when it is missing or null. */
fun JsonObject.text(key: String): String = get(key)?.takeUnless(JsonElement::isJsonNull)?.asString.orEmpty()

/** The number under [key]; 0 when it is missing, null or an empty text. */
fun JsonObject.number(key: String): Double =
    get(key)?.takeUnless { it.isJsonNull || (it.isJsonPrimitive && it.asString.isEmpty()) }?.asDouble ?: 0.0
