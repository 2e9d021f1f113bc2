// Stand-in backend, trading area (the trading backend cannot be had here): market deals, entry orders, SL/TP
// orders, closes and hedges on the user's account, filled at the stand-in's current prices; each change is kept in
// the user's data (positions, orders, standing, history) and told to the app on its client channel.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.ZoneOffset
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min

/**
 * The user's open positions (`positions`) and pending orders (`orders`), in the shape of the app's Trade:
 * a position has `ticketID`, `posType` (1 buy, 2 sell), `posPrice`, `posAmount`, `posClosedAmount`; an order has
 * `orderId`, `orderType` (1 buy limit, 2 buy stop, 3 sell limit, 4 sell stop, 5 the SL/TP order of the position
 * `posTicketID`), `orderPrice`, `orderAmount`, `sl`, `tp`; both carry the symbol as `script`.
 *
 * - `getOpenPositions`, `getEntryOrders`: the lists (a position with its SL/TP orders in `mManageOrdersList`).
 * - `newMarket` (MarketForm): opens a position at the current ask (marketType 1) or bid, with an SL/TP order when
 *   `sl`/`tp` are set; with `ticketId` it closes that much of the position instead, with `orderId` it executes
 *   the order at the market.
 * - `closeMarket` (CloseMarketForm): closes `amount` of the position `ticketId` (all of it when more is asked).
 * - `newEntry` (EntryOrderForm), `updateEntry` (UpdatePriceForm): a limit or stop order, priced on the right side
 *   of the market.
 * - `newSltp` / `updateSltp` (SltpOrderForm): the SL/TP order of a position.
 * - `closeByHedge` (CloseByHedgeForm): closes a position against an opposite one of the same symbol.
 * - `cancelEntry`, `cancelManagedOrders` (CancelEntryForm): cancel entry orders, SL/TP orders.
 * - `getGenericPolicy`: the features the server enables (`genericPolicy` in data.json).
 *
 * The user's `history` (the app's History) gets an open record (historyType 1, numbered as its ticket) of each
 * position, whose `closeAmount` follows its closes, a close record (2) of each close, and a record of each order
 * executed or cancelled (3 entry, typed by its kind, 4 SL/TP), whose comment says filled or cancelled.
 * A refused request changes nothing.
 */
fun TradingServer.tradingRoutes() {
    route("getOpenPositions") { call -> positions(call.user!!).map { shown(call.user, it.asJsonObject) } }
    route("getEntryOrders") { call -> orders(call.user!!) }
    route("getGenericPolicy") { data["genericPolicy"] ?: JsonObject() }

    route("newMarket") { call ->
        val form = call.body
        val user = call.user!!
        val amount = form.number("amount")
        when {
            form.number("orderId") > 0 -> executeOrder(user, order(user, form.number("orderId").toLong()))
            form.number("ticketId") > 0 -> close(user, position(user, form.number("ticketId").toLong()), amount)
            else -> {
                val symbol = tradedSymbol(form.number("symbolId").toInt())
                checkAmount(symbol, amount)
                val buy = form.number("marketType").toInt() == 1
                checkSltp(symbol, buy, symbol.number(if (buy) "bid" else "ask"), form.number("sl"), form.number("tp"))
                val position = open(user, symbol, buy, amount, form.text("comment"))
                if (form.number("sl") > 0 || form.number("tp") > 0) {
                    setSltp(user, position, form.number("sl"), form.number("tp"))
                }
                TradingServer.Answer(position, "Position " + position["ticketID"].asLong + " was opened.")
            }
        }
    }

    route("closeMarket") { call ->
        if (call.body.number("amount") <= 0) throw TradingServer.Refused("Invalid amount.")
        close(call.user!!, position(call.user, call.body.number("ticketId").toLong()), call.body.number("amount"))
    }

    route("newEntry") { call ->
        val form = call.body
        val user = call.user!!
        val symbol = tradedSymbol(form.number("symbolId").toInt())
        val type = form.number("orderType").toInt()
        if (type !in 1..4) throw TradingServer.Refused("Unknown order type.")
        val amount = form.number("amount")
        checkAmount(symbol, amount)
        checkEntryPrice(symbol, type, form.number("price"))
        checkSltp(symbol, type <= 2, form.number("price"), form.number("sl"), form.number("tp"))
        val order = JsonObject()
        order.addProperty("orderId", nextId(user))
        order.addProperty("orderType", type)
        order.add("script", symbol.deepCopy())
        order.addProperty("symbolId", symbol["id"].asInt)
        order.addProperty("orderPrice", form.number("price"))
        order.addProperty("orderAmount", amount)
        order.addProperty("orderDate", now(user))
        order.addProperty("expiryDate", "")
        order.addProperty("orderComment", form.text("comment"))
        order.addProperty("sl", form.number("sl"))
        order.addProperty("tp", form.number("tp"))
        orders(user).add(order)
        tell(user, 47, "orderID", order["orderId"].asLong)
        TradingServer.Answer(order, "Order " + order["orderId"].asLong + " was placed.")
    }

    route("updateEntry") { call ->
        val form = call.body
        val user = call.user!!
        val order = order(user, form.number("orderId").toLong())
        val symbol = tradedSymbol(order["symbolId"].asInt)
        val type = order["orderType"].asInt
        val amount = form.number("amount")
        checkAmount(symbol, amount)
        checkEntryPrice(symbol, type, form.number("price"))
        checkSltp(symbol, type <= 2, form.number("price"), form.number("sl"), form.number("tp"))
        order.addProperty("orderPrice", form.number("price"))
        order.addProperty("orderAmount", amount)
        order.addProperty("sl", form.number("sl"))
        order.addProperty("tp", form.number("tp"))
        tell(user, 48, "orderID", order["orderId"].asLong)
        TradingServer.Answer(order, "Order " + order["orderId"].asLong + " was updated.")
    }

    route("newSltp") { call ->
        val user = call.user!!
        val position = position(user, call.body.number("ticketId").toLong())
        val order = setSltp(user, position, call.body.number("sl"), call.body.number("tp"))
        TradingServer.Answer(order, "The SL/TP of position " + position["ticketID"].asLong + " was set.")
    }

    route("updateSltp") { call ->
        val user = call.user!!
        val order = order(user, call.body.number("orderId").toLong())
        val position = position(user, order["posTicketID"].asLong)
        setSltp(user, position, call.body.number("sl"), call.body.number("tp"))
        TradingServer.Answer(order, "Order " + order["orderId"].asLong + " was updated.")
    }

    route("closeByHedge") { call ->
        val user = call.user!!
        val first = position(user, call.body.number("ticketId").toLong())
        val second = position(user, call.body.number("hedgeTicketId").toLong())
        if (first["posType"].asInt == second["posType"].asInt || first["symbolId"].asInt != second["symbolId"].asInt) {
            throw TradingServer.Refused("A position closes only by an opposite position of its symbol.")
        }
        val amount = min(open(first), open(second))
        // The pair's result is counted once: the first side closes at the other's open price, the other at its own.
        close(user, first, amount, second.number("posPrice"), tellClosed = false)
        close(user, second, amount, second.number("posPrice"), tellClosed = false)
        val data = JsonObject()
        data.addProperty("openTicketId1", first["ticketID"].asLong)
        data.addProperty("openTicketId2", second["ticketID"].asLong)
        tell(user, 43, data)
        TradingServer.Answer(data, "Position " + first["ticketID"].asLong + " was closed by position " + second["ticketID"].asLong + ".")
    }

    route("cancelEntry") { call -> cancel(call.user!!, call.body, managed = false) }
    route("cancelManagedOrders") { call -> cancel(call.user!!, call.body, managed = true) }
}

private fun TradingServer.cancel(user: JsonObject, form: JsonObject, managed: Boolean): Any {
    val ids = form.getAsJsonArray("orderIds")?.map { it.asLong } ?: emptyList()
    if (ids.isEmpty()) throw TradingServer.Refused("No order was chosen.")
    val cancelled = ids.map { id -> order(user, id).also { if ((it["orderType"].asInt == 5) != managed) throw TradingServer.Refused("Order $id cannot be cancelled here.") } }
    for (order in cancelled) {
        orders(user).remove(order)
        record(user, orderHistory(user, order, filled = false))
        tell(user, 50, "orderID", order["orderId"].asLong)
    }
    return TradingServer.Answer(ids, (if (ids.size == 1) "Order " else "Orders ") + ids.joinToString(", ") + " cancelled.")
}

/** Executes [order] at the market: an entry order opens its position, an SL/TP order closes its position. */
private fun TradingServer.executeOrder(user: JsonObject, order: JsonObject): Any {
    val symbol = tradedSymbol(order["symbolId"].asInt)
    val type = order["orderType"].asInt
    val buy = type <= 2
    if (type != 5) checkSltp(symbol, buy, symbol.number(if (buy) "bid" else "ask"), order.number("sl"), order.number("tp"))
    orders(user).remove(order)
    record(user, orderHistory(user, order, filled = true))
    tell(user, 49, "orderID", order["orderId"].asLong)
    if (type == 5) {
        val position = position(user, order["posTicketID"].asLong)
        close(user, position, open(position))
        return TradingServer.Answer(order, "Order " + order["orderId"].asLong + " was executed.")
    }
    val position = open(user, symbol, buy, order.number("orderAmount"), order.text("orderComment"))
    if (order.number("sl") > 0 || order.number("tp") > 0) setSltp(user, position, order.number("sl"), order.number("tp"))
    return TradingServer.Answer(position, "Order " + order["orderId"].asLong + " was executed: position " + position["ticketID"].asLong + ".")
}

/** Opens a position of [amount] at the current ask (buy) or bid, with its open record; token 35 tells the app. */
private fun TradingServer.open(user: JsonObject, symbol: JsonObject, buy: Boolean, amount: Double, comment: String): JsonObject {
    val position = JsonObject()
    position.addProperty("ticketID", nextId(user))
    position.addProperty("posType", if (buy) 1 else 2)
    position.add("script", symbol.deepCopy())
    position.addProperty("symbolId", symbol["id"].asInt)
    position.addProperty("symbolName", symbol.text("name"))
    position.addProperty("side", if (buy) "Buy" else "Sell")
    position.addProperty("amount", amount)
    position.addProperty("posAmount", amount)
    position.addProperty("posClosedAmount", 0.0)
    position.addProperty("posPrice", symbol.number(if (buy) "ask" else "bid"))
    position.addProperty("posDate", now(user))
    position.addProperty("comment", comment)
    position.addProperty("posComment", comment)
    positions(user).add(position)
    record(user, positionHistory(user, position, 1))
    tell(user, 35, "ticketId", position["ticketID"].asLong)
    return position
}

/**
 * Closes [amount] of [position] (all that is open when it is more or not positive) at [price] (by default the
 * current bid for a buy, ask for a sell): the profit goes to the balance, the close to the history (a close record,
 * and the amount closed so far to the open record); a position closed in full leaves the list with its SL/TP
 * orders. Token 38 tells the app unless [tellClosed] is off.
 */
private fun TradingServer.close(user: JsonObject, position: JsonObject, amount: Double, price: Double? = null, tellClosed: Boolean = true): Any {
    val symbol = tradedSymbol(position["symbolId"].asInt)
    val buy = position["posType"].asInt == 1
    val closing = if (amount <= 0 || amount > open(position)) open(position) else amount
    val closePrice = price ?: symbol.number(if (buy) "bid" else "ask")
    val move = (closePrice - position.number("posPrice")) * (if (buy) 1 else -1)
    val rate = if (symbol.number("referenceCurrencyId") == 1.0 || closePrice == 0.0) 1.0 else 1 / closePrice
    val profit = Math.round(move * closing * symbol.number("contractSize") * rate * 100) / 100.0
    val standing = user["standing"].asJsonObject
    standing.addProperty("balance", standing.number("balance") + profit)
    // Closed in full, the closed amount is the amount exactly (History lists a position whose two are equal).
    position.addProperty("posClosedAmount", if (closing >= open(position) - 1e-9) position.number("posAmount") else position.number("posClosedAmount") + closing)
    if (open(position) <= 0) {
        positions(user).remove(position)
        orders(user).removeAll { it.asJsonObject["posTicketID"]?.asLong == position["ticketID"].asLong }
    }
    historyOf(user).map { it.asJsonObject }.firstOrNull { it["historyType"].asInt == 1 && it["id"].asLong == position["ticketID"].asLong }
        ?.addProperty("closeAmount", position.number("posClosedAmount"))
    val history = positionHistory(user, position, 2)
    history.addProperty("closeAmount", closing)
    history.addProperty("closePrice", closePrice)
    history.addProperty("closeProfit", profit)
    record(user, history)
    if (tellClosed) {
        val data = JsonObject()
        data.addProperty("openTicketId", position["ticketID"].asLong)
        data.addProperty("closePrice", closePrice)
        data.addProperty("closeAmount", closing)
        tell(user, 38, data)
    }
    return TradingServer.Answer(history, "Position " + position["ticketID"].asLong + " was closed.")
}

/** Sets the SL/TP order of [position] (a new one, or its existing one changed); both 0 is refused. */
private fun TradingServer.setSltp(user: JsonObject, position: JsonObject, sl: Double, tp: Double): JsonObject {
    if (sl <= 0 && tp <= 0) throw TradingServer.Refused("Set a stop loss or a take profit.")
    val symbol = tradedSymbol(position["symbolId"].asInt)
    val buy = position["posType"].asInt == 1
    checkSltp(symbol, buy, symbol.number(if (buy) "bid" else "ask"), sl, tp)
    val ticket = position["ticketID"].asLong
    val existing = orders(user).map { it.asJsonObject }.firstOrNull { it["posTicketID"]?.asLong == ticket }
    val order = existing ?: JsonObject().also {
        it.addProperty("orderId", nextId(user))
        it.addProperty("orderType", 5)
        it.addProperty("posTicketID", ticket)
        it.add("script", symbol.deepCopy())
        it.addProperty("symbolId", symbol["id"].asInt)
        it.addProperty("orderDate", now(user))
        it.addProperty("expiryDate", "")
        it.addProperty("orderComment", "")
        orders(user).add(it)
    }
    order.addProperty("orderAmount", open(position))
    order.addProperty("sl", sl)
    order.addProperty("tp", tp)
    tell(user, if (existing == null) 47 else 48, "orderID", order["orderId"].asLong)
    return order
}

/** A position as the app lists it: with its SL/TP orders, whose prices it shows as its own. */
private fun TradingServer.shown(user: JsonObject, position: JsonObject): JsonObject {
    val shown = position.deepCopy()
    val managed = JsonArray()
    orders(user).map { it.asJsonObject }.filter { it["posTicketID"]?.asLong == position["ticketID"].asLong }.forEach { managed.add(it) }
    shown.add("mManageOrdersList", managed)
    shown.addProperty("sl", managed.firstOrNull()?.asJsonObject?.number("sl") ?: 0.0)
    shown.addProperty("tp", managed.firstOrNull()?.asJsonObject?.number("tp") ?: 0.0)
    shown.add("script", tradedSymbol(position["symbolId"].asInt).deepCopy())
    return shown
}

/**
 * A history record of [position]: its open record (historyType 1, numbered as its ticket, dated when it opened) or a
 * close record (2, of the ticket `openPositionId`, dated now).
 */
private fun positionHistory(user: JsonObject, position: JsonObject, historyType: Int): JsonObject {
    val ticket = position["ticketID"].asLong
    val history = JsonObject()
    history.addProperty("id", if (historyType == 1) ticket else nextId(user))
    history.addProperty("historyType", historyType)
    history.addProperty("openPositionId", if (historyType == 1) 0L else ticket)
    history.addProperty("type", if (position["posType"].asInt == 1) "Buy" else "Sell")
    history.addProperty("currencyName", position.getAsJsonObject("script").text("name"))
    history.addProperty("symbolId", position["symbolId"].asInt)
    history.addProperty("comment", position.text("posComment"))
    history.addProperty("openDate", position.text("posDate"))
    history.addProperty("dateTime", if (historyType == 1) position.text("posDate") else now(user))
    history.addProperty("amount", position.number("posAmount"))
    history.addProperty("closeAmount", position.number("posClosedAmount"))
    history.addProperty("openPrice", position.number("posPrice"))
    history.addProperty("deleted", false)
    return history
}

/**
 * The history record of an executed ([filled]) or cancelled order: historyType 3 (entry, typed by its kind) or 4
 * (SL/TP); gone from the orders either way (`deleted`), its comment says which.
 */
private fun TradingServer.orderHistory(user: JsonObject, order: JsonObject, filled: Boolean): JsonObject {
    val type = order["orderType"].asInt
    // An SL/TP order closes its position: of the other side.
    val closesABuy = positions(user).map { it.asJsonObject }.firstOrNull { it["ticketID"].asLong == order["posTicketID"]?.asLong }?.get("posType")?.asInt == 1
    val history = JsonObject()
    history.addProperty("id", nextId(user))
    history.addProperty("historyType", if (type == 5) 4 else 3)
    history.addProperty("openPositionId", order["posTicketID"]?.asLong ?: 0L)
    history.addProperty("type", if (type == 5) (if (closesABuy) "Sell" else "Buy") else listOf("Buy Limit", "Buy Stop", "Sell Limit", "Sell Stop")[type - 1])
    history.addProperty("currencyName", order.getAsJsonObject("script").text("name"))
    history.addProperty("symbolId", order["symbolId"].asInt)
    history.addProperty("comment", (if (filled) "Order filled" else "Order cancelled") + order.text("orderComment").let { if (it.isEmpty()) "" else ": $it" })
    history.addProperty("openDate", order.text("orderDate"))
    history.addProperty("dateTime", now(user))
    history.addProperty("amount", order.number("orderAmount"))
    history.addProperty("openPrice", order.number("orderPrice"))
    history.addProperty("orderSLPrice", order.number("sl"))
    history.addProperty("orderTPPrice", order.number("tp"))
    history.addProperty("deleted", true)
    return history
}

/** An amount within the symbol's policy: more than 0 and at most its maximum per deal. */
private fun checkAmount(symbol: JsonObject, amount: Double) {
    if (amount <= 0.0) throw TradingServer.Refused("Invalid amount.")
    val max = symbol.getAsJsonObject("currencyPolicy")?.number("maximumAmountPerDeal") ?: 0.0
    if (max > 0 && amount > max) throw TradingServer.Refused("The amount is more than " + max + " per deal.")
}

/** A buy limit or sell stop below the market, a buy stop or sell limit above it. */
private fun checkEntryPrice(symbol: JsonObject, type: Int, price: Double) {
    val market = symbol.number(if (type <= 2) "ask" else "bid")
    val below = type == 1 || type == 4
    if (price <= 0 || (below && price >= market) || (!below && price <= market)) {
        throw TradingServer.Refused("The price of this order must be " + (if (below) "below" else "above") + " the market price " + market + ".")
    }
}

/** A stop loss on the losing side of [price] and a take profit on the winning side (0: none). */
private fun checkSltp(symbol: JsonObject, buy: Boolean, price: Double, sl: Double, tp: Double) {
    if (sl > 0 && (if (buy) sl >= price else sl <= price)) {
        throw TradingServer.Refused("The stop loss must be " + (if (buy) "below " else "above ") + price + " (" + symbol.text("name") + ").")
    }
    if (tp > 0 && (if (buy) tp <= price else tp >= price)) {
        throw TradingServer.Refused("The take profit must be " + (if (buy) "above " else "below ") + price + " (" + symbol.text("name") + ").")
    }
}

/** The symbol [id] of the seeded symbols, refused when there is none or its market is closed. */
private fun TradingServer.tradedSymbol(id: Int): JsonObject {
    val symbol = data["symbols"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
        ?: throw TradingServer.Refused("No such symbol.")
    if (symbol["closed"]?.asBoolean == true) throw TradingServer.Refused("The market of " + symbol.text("name") + " is closed.")
    return symbol
}

private fun positions(user: JsonObject): JsonArray = user.getAsJsonArray("positions") ?: JsonArray().also { user.add("positions", it) }

private fun orders(user: JsonObject): JsonArray = user.getAsJsonArray("orders") ?: JsonArray().also { user.add("orders", it) }

/** Appends [record] to the user's history (the history screen lists it). */
private fun record(user: JsonObject, record: JsonObject) {
    historyOf(user).add(record)
}

private fun position(user: JsonObject, ticket: Long): JsonObject = positions(user).map { it.asJsonObject }
    .firstOrNull { it["ticketID"]?.asLong == ticket } ?: throw TradingServer.Refused("Position $ticket is not open.")

private fun order(user: JsonObject, id: Long): JsonObject = orders(user).map { it.asJsonObject }
    .firstOrNull { it["orderId"].asLong == id } ?: throw TradingServer.Refused("Entry order not found.")

private fun open(position: JsonObject): Double = position.number("posAmount") - position.number("posClosedAmount")

/** A new ticket, order or record number of this user (one sequence for all three). */
private fun nextId(user: JsonObject): Long {
    val next = (user["nextTradeId"]?.asLong ?: 1000L) + 1
    user.addProperty("nextTradeId", next)
    return next
}

/** Tells the user's app of a trade event: client message [token] with [data]. */
private fun TradingServer.tell(user: JsonObject, token: Int, data: JsonObject) {
    for (account in accounts(user).map { it.asJsonObject }) {
        val message = JsonObject()
        message.addProperty("FUNCTION_TOKEN", token.toString())
        message.addProperty("AFFECTED_ID", account.text("id"))
        message.add("data", data)
        try {
            feeds.publish("clients_reflection_" + account.text("clientId"), message.toString())
        } catch (e: Exception) {
            // No Redis (the stand-in runs alone): the app learns of the change when it reloads.
        }
    }
}

private fun TradingServer.tell(user: JsonObject, token: Int, key: String, id: Long) =
    tell(user, token, JsonObject().also { it.addProperty(key, id.toString()) })

/** The time at [user]'s account (the server's UTC shifted by the account's gmtOffset hours), as the records are dated. */
private fun now(user: JsonObject): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).apply {
    timeZone = TimeZone.getTimeZone(ZoneOffset.ofHours(user["login"].asJsonObject.text("gmtOffset").toIntOrNull() ?: 0))
}.format(Date())
