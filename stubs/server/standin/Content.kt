// Stand-in of the content the app reads from outside hosts (part of the stand-in trading backend, see
// TradingServer): the five news feeds' RSS with a page per item, and the economic calendar page in its
// light and dark forms, served under /content/<host>/<path> (where the setting CONTENT_URL points the
// app), from "content" in stubs/server/data.json; and the brokers' social links.
package standin

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

/**
 * - `/content/<feed>`: the feed's RSS (channel title, one `<item>` per news with title, link and
 *   description); `/content/<feed>/items/<n>`: the page of its n-th item.
 * - `/content/<calendar page>`: the calendar's events as an HTML table, light or dark as the page is.
 * The brokers' social links ("companyContacts", by company name) are added to their servers.
 */
fun TradingServer.contentRoutes() {
    val content = data["content"].asJsonObject
    val contacts = content["companyContacts"].asJsonObject
    data["servers"].asJsonArray.map { it.asJsonObject }.forEach { server ->
        contacts[server.text("companyName")]?.asJsonObject?.entrySet()?.forEach { server.add(it.key, it.value) }
    }
    serve("/content/") { exchange ->
        val path = exchange.requestURI.path.removePrefix("/content/")
        val feeds = content["feeds"].asJsonObject
        val calendar = content["calendar"].asJsonObject
        val feedKey = feeds.keySet().firstOrNull { path == it || path.startsWith("$it/items/") }
        when {
            feedKey == null && calendar["pages"].asJsonObject.has(path) ->
                reply(exchange, "text/html", calendarPage(calendar, calendar["pages"].asJsonObject.text(path)))
            feedKey == null -> reply(exchange, "text/plain", null)
            path == feedKey -> reply(exchange, "application/rss+xml", rss(feeds[feedKey].asJsonObject, base + "/content/" + feedKey))
            else -> {
                val item = feeds[feedKey].asJsonObject["items"].asJsonArray
                    .getOrNull(path.substringAfterLast('/').toIntOrNull() ?: -1)?.asJsonObject
                reply(exchange, "text/html", item?.let { page(it.text("title"), "<p>" + escape(it.text("description")) + "</p>", "light") })
            }
        }
    }
}

private fun com.google.gson.JsonArray.getOrNull(index: Int) = if (index in 0 until size()) get(index) else null

/** The RSS of [feed], whose items are paged under [address]/items/<n>. */
private fun rss(feed: JsonObject, address: String): String {
    val items = feed["items"].asJsonArray.mapIndexed { n, it ->
        val item = it.asJsonObject
        "<item><title>" + escape(item.text("title")) + "</title><link>$address/items/$n</link><description>" +
            escape(item.text("description")) + "</description></item>"
    }
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>" + escape(feed.text("title")) +
        "</title><link>$address</link>" + items.joinToString("") + "</channel></rss>"
}

private fun calendarPage(calendar: JsonObject, theme: String): String {
    val rows = calendar["events"].asJsonArray.joinToString("") { event ->
        "<tr>" + listOf("time", "currency", "event", "forecast").joinToString("") { "<td>" + escape(event.asJsonObject.text(it)) + "</td>" } + "</tr>"
    }
    return page(calendar.text("title"), "<table>$rows</table>", theme)
}

private fun page(title: String, body: String, theme: String): String {
    val colors = if (theme == "dark") "background:#121212;color:#eeeeee" else "background:#ffffff;color:#202020"
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>" +
        "<body class=\"$theme\" style=\"$colors\"><h1>" + escape(title) + "</h1>$body</body></html>"
}

private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

/** Answers [text] as [type], or 404 when there is none. */
private fun reply(exchange: HttpExchange, type: String, text: String?) {
    val bytes = text?.toByteArray()
    exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
    exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
    exchange.responseBody.use { if (bytes != null) it.write(bytes) }
}
