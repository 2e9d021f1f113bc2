package unnamed

import com.google.gson.JsonParser
import retrofit2.Response

/** The server's error text: the JSON body's "message", else the body itself, else the HTTP status. */
internal fun errorMessageOf(response: Response<*>): String {
    val body = response.errorBody()?.string().orEmpty()
    return try {
        JsonParser.parseString(body).asJsonObject.get("message").asString
    } catch (e: Exception) {
        body.ifBlank { "HTTP " + response.code() }
    }
}
