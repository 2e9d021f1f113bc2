// Stand-in of the brokers' web pages (support, deposit, withdraw, terms) and of the app build they offer
// for download: part of the stand-in trading backend (TradingServer), served from stubs/server/data.json.
package standin

/**
 * `GET /pages/<name>`: the page [name] of the data file's "pages" as plain HTML (its query, e.g. the
 * user name and account the app appends, is shown on it). `GET /files/<name>`: the file [name] of
 * "files" (the app build's APK), as bytes.
 */
fun TradingServer.pagesRoutes() {
    serve("/pages/") { exchange ->
        val name = exchange.requestURI.path.removePrefix("/pages/").trimEnd('/')
        val page = data["pages"].asJsonObject[name]?.asJsonObject
        val html = if (page == null) null else "<html><head><title>" + page.text("title") + "</title></head><body><h1>" +
            page.text("title") + "</h1><p>" + page.text("body") + "</p><p>" + exchange.requestURI.query.orEmpty() + "</p></body></html>"
        reply(exchange, if (html == null) 404 else 200, "text/html; charset=utf-8", (html ?: "No such page").toByteArray())
    }
    serve("/files/") { exchange ->
        val name = exchange.requestURI.path.removePrefix("/files/")
        val file = data["files"].asJsonObject[name]?.asString
        reply(exchange, if (file == null) 404 else 200, "application/vnd.android.package-archive", (file ?: "").toByteArray())
    }
}

private fun reply(exchange: com.sun.net.httpserver.HttpExchange, status: Int, type: String, bytes: ByteArray) {
    exchange.responseHeaders.add("Content-Type", type)
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
}
