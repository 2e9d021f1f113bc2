// The stand-in backend's money calls (part of the stand-in trading backend, see TradingServer): the banks
// open for deposits and their images (a small solid PNG per bank), the branches, and the user's deposit,
// cash-delivery, loan and transfer requests, kept in memory and seeded from stubs/server/data.json.
package standin

import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun TradingServer.moneyRoutes() {
    route("getBanks") { records("banks").filter { it["enable"].asBoolean } }
    route("getBranches") { data["branches"] }

    route("getDepositRequests") { call -> mine("depositRequests", call) }
    route("createDepositRequest") { call ->
        call.body["requests"].asJsonArray.map { it.asJsonObject }.map { form ->
            if (form.text("userId") != accounts(call.user!!).first().asJsonObject.text("id")) throw TradingServer.Refused("Unknown user.")
            val request = newRequest("depositRequests", call, amount(form))
            request.addProperty("bankId", bank(form).text("id").toInt())
            request.addProperty("comment", form.text("description"))
            request
        }
    }
    route("updateDepositRequest") { call ->
        call.body["requests"].asJsonArray.map { it.asJsonObject }.map { form ->
            val request = mine("depositRequests", call).firstOrNull { it.text("requestId") == form.text("requestId") }
                ?: throw TradingServer.Refused("Request not found.")
            if (request["status"].asInt != 0) throw TradingServer.Refused("Only a pending request can be changed.")
            request.addProperty("amount", amount(form))
            request.addProperty("bankId", bank(form).text("id").toInt())
            request.addProperty("comment", form.text("description"))
            request
        }
    }

    route("getCashRequests") { call -> mine("cashRequests", call) }
    route("createCashRequest") { call ->
        val branchId = call.body.text("branchId")
        if (records("branches").none { it.text("id") == branchId }) throw TradingServer.Refused("Branch not found.")
        newRequest("cashRequests", call, amount(call.body)).also { it.addProperty("branchId", branchId.toInt()) }
    }
    route("deleteCashRequests") { call ->
        val ids = call.body["requestIds"].asJsonArray.map { it.asString }.toSet()
        val mine = mine("cashRequests", call).filter { it.text("requestId") in ids }
        if (mine.isEmpty()) throw TradingServer.Refused("Request not found.")
        mine.forEach { data["cashRequests"].asJsonArray.remove(it) }
        JsonObject().also { it.addProperty("message", "") }
    }
    route("confirmCashRequest") { call ->
        val request = mine("cashRequests", call).firstOrNull { it.text("requestId") == call.query["requestId"] }
            ?: throw TradingServer.Refused("Request not found.")
        if (request["status"].asInt != 1) throw TradingServer.Refused("The request does not wait for a confirmation.")
        request.addProperty("status", 2)
        JsonObject().also { it.addProperty("message", "") }
    }

    route("getLoans") { call -> mine("loans", call) }
    route("createLoan") { call -> newRequest("loans", call, amount(call.body)) }

    route("getTransfers") { call -> mine("transfers", call) }
    route("createTransfer") { call ->
        val to = call.body.text("toAccountId")
        if (to.isEmpty() || accounts(call.user!!).any { it.asJsonObject.text("accountId") == to }) {
            throw TradingServer.Refused("Choose another account to transfer to.")
        }
        newRequest("transfers", call, amount(call.body)).also { it.addProperty("toAccountId", to) }
    }

    serve("/money-pages/") { exchange ->
        val id = exchange.requestURI.path.removePrefix("/money-pages/banks/").removeSuffix(".png")
        val bank = records("banks").firstOrNull { it.text("id") == id }
        val bytes = if (bank == null) null else solidPng(bank.text("color"), 48)
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (bytes != null) it.write(bytes) }
    }
}

private fun TradingServer.records(key: String): List<JsonObject> = data[key].asJsonArray.map { it.asJsonObject }

/** The records under [key] of the caller's user. */
private fun TradingServer.mine(key: String, call: TradingServer.Call): List<JsonObject> =
    records(key).filter { it.text("userName") == call.user!!.text("userName") }

/** A new pending request of the caller under [key], with the next free id. */
private fun TradingServer.newRequest(key: String, call: TradingServer.Call, amount: Double): JsonObject {
    val request = JsonObject()
    request.addProperty("requestId", (records(key).maxOfOrNull { it["requestId"].asLong } ?: 0L) + 1)
    request.addProperty("userName", call.user!!.text("userName"))
    request.addProperty("amount", amount)
    request.addProperty("status", 0)
    data[key].asJsonArray.add(request)
    return request
}

private fun amount(form: JsonObject): Double {
    val amount = form.text("amount").toDoubleOrNull() ?: 0.0
    if (amount <= 0.0) throw TradingServer.Refused("The amount must be greater than zero.")
    return amount
}

/** The enabled bank that [form] names. */
private fun TradingServer.bank(form: JsonObject): JsonObject =
    records("banks").firstOrNull { it.text("id") == form.text("bankId") && it["enable"].asBoolean }
        ?: throw TradingServer.Refused("Bank not found.")

/** A [size] x [size] PNG of one colour ("#rrggbb"), the picture of a bank or of e-souk goods. */
fun solidPng(color: String, size: Int): ByteArray {
    val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
    val graphics = image.createGraphics()
    graphics.color = Color.decode(color.ifEmpty { "#808080" })
    graphics.fillRect(0, 0, size, size)
    graphics.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
