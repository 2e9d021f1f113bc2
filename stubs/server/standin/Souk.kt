// The stand-in backend's e-souk (part of the stand-in trading backend, see TradingServer): the server-wide
// policy that enables it, the goods on offer with their images (a small solid PNG per item, under
// /souk-images/), and the booking of a cart, paid from the account's balance at the stand-in's current ask.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * (`getGenericPolicy`, in Trading.kt, tells the app whether `genericPolicy` in data.json enables the e-souk.)
 * `getSoukItems`: the goods on offer (`soukItems`), each priced in the symbol of its `currencyId`.
 * `bookSoukItems` ({items: [{currencyId, itemName, itemCount, branchId}]}): each line must name an item on offer,
 * a count of 1 or more and one of the item's branches; the cost (count x weight, or price factor, at the symbol's
 * ask, plus making, premium and delivery with their VAT) is taken from the balance as a withdrawal, which the app
 * hears as a client message. A cart the balance does not cover is refused. The booking is kept in `soukBookings`.
 */
fun TradingServer.soukRoutes() {
    route("getSoukItems") { data["soukItems"] }
    route("bookSoukItems") { call ->
        val lines = call.body["items"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        if (lines.isEmpty()) throw TradingServer.Refused("The cart is empty.")
        val userName = call.user!!.text("userName")
        val booked = JsonArray()
        var total = 0.0
        for (line in lines) {
            val item = data["soukItems"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { it.text("currencyId") == line.text("currencyId") && it.text("itemName") == line.text("itemName") }
                ?: throw TradingServer.Refused("The item " + line.text("itemName") + " is not on offer.")
            val count = line.text("itemCount").toIntOrNull() ?: 0
            if (count < 1) throw TradingServer.Refused("Choose a quantity of " + item.text("itemName") + ".")
            if (item["availableBranchesId"].asJsonArray.none { it.asString == line.text("branchId") }) {
                throw TradingServer.Refused(item.text("itemName") + " cannot be collected at that branch.")
            }
            val ask = data["symbols"].asJsonArray.map { it.asJsonObject }.first { it.text("id") == item.text("currencyId") }.number("ask")
            val units = if (item.number("itemPriceFactor") == 0.0) item.number("itemWeight") else item.number("itemPriceFactor")
            val charges = count * (item.number("itemDeliveryCharges") + item.number("itemMakingCharges") + item.number("itemPremium"))
            val cost = count * units * ask + charges * (1 + item.number("itemVAT") / 100)
            total += cost
            booked.add(JsonObject().apply {
                addProperty("itemName", item.text("itemName"))
                addProperty("itemCount", count)
                addProperty("branchId", line.text("branchId").toInt())
                addProperty("cost", cost)
            })
        }
        val standing = call.user["standing"].asJsonObject
        if (total > standing.number("balance")) throw TradingServer.Refused("Insufficient funds for this booking.")
        val booking = JsonObject().apply {
            addProperty("bookingId", data["soukBookings"].asJsonArray.size() + 1)
            addProperty("userName", userName)
            add("items", booked)
            addProperty("total", total)
        }
        data["soukBookings"].asJsonArray.add(booking)
        feeds.transaction(userName, "2", total)
        booking
    }

    serve("/souk-images/") { exchange ->
        val id = exchange.requestURI.path.removePrefix("/souk-images/").removeSuffix(".png")
        val item = data["soukItems"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.text("itemId") == id }
        val bytes = item?.let { solidPng(it.text("color"), 32) }
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (bytes != null) it.write(bytes) }
    }
}
