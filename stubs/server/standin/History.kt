// Stand-in trading backend (TradingServer): the account history.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Each user's history is the JsonArray under the user's "history": entries in the shape of the app's
 * `History` (historyType 1 open, 2 close, 3 entry order, 4 SL/TP, 5 money; dates "yyyy-MM-dd HH:mm:ss" in
 * the account's time), each with the "accountId" it belongs to. The data file's "histories" (by user name)
 * seed them; a date written "{today-N} 10:00:00" is N days before the account's today when asked for. Trades append their
 * entries to the same array ([historyOf]).
 *
 * getHistories(accountId, from, to, includeMoney): the account's entries dated from..to, oldest first; money
 * entries only with includeMoney. The data file's "historyUsers" join its "users" ("historian" / "historian123", whose
 * history only the history tests read).
 */
fun TradingServer.historyRoutes() {
    data["historyUsers"]?.let { data["users"].asJsonArray.addAll(it.asJsonArray) }
    val seeds = data["histories"]?.asJsonObject ?: JsonObject()
    for (element in data["users"].asJsonArray) {
        val user = element.asJsonObject
        seeds[user.text("userName")]?.asJsonArray?.forEach { historyOf(user).add(it.asJsonObject.deepCopy()) }
    }
    route("getHistories") { call ->
        val accountId = call.query["accountId"].orEmpty()
        if (accounts(call.user!!).none { it.asJsonObject.text("accountId") == accountId }) {
            throw TradingServer.Refused("No such account: $accountId")
        }
        val from = call.query["from"].orEmpty()
        val to = call.query["to"].orEmpty().ifEmpty { "9999-12-31 23:59:59" }
        val includeMoney = call.query["includeMoney"] != "false"
        val today = LocalDate.now(ZoneOffset.ofHours(call.user["login"]?.asJsonObject?.text("gmtOffset")?.toIntOrNull() ?: 0))
        historyOf(call.user).map { dated(it.asJsonObject, today) }.filter {
            it.text("accountId").ifEmpty { accountId } == accountId && it.text("dateTime") >= from && it.text("dateTime") <= to &&
                (includeMoney || it["historyType"]?.asInt != 5)
        }.sortedBy { it.text("dateTime") }
    }
}

/** [entry] with its "{today-N}" dates (the seeded ones) made days before [today]. */
private fun dated(entry: JsonObject, today: LocalDate): JsonObject {
    val copy = entry.deepCopy()
    for (key in listOf("dateTime", "openDate")) {
        val match = Regex("""\{today-(\d+)\}""").find(copy.text(key)) ?: continue
        copy.addProperty(key, copy.text(key).replace(match.value, today.minusDays(match.groupValues[1].toLong()).toString()))
    }
    return copy
}

/** The history of [user], made empty when the user has none yet. */
fun historyOf(user: JsonObject): JsonArray = user["history"]?.asJsonArray ?: JsonArray().also { user.add("history", it) }
