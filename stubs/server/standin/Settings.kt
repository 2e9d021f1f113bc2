// Stand-in of the trading backend, part 2: the Settings screen's calls (two-factor setup and codes,
// the demo/live switch, deleting the user, the user's profile).
package standin

import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/**
 * - `setupTwoFactorAuth`: a new secret for an authenticator app (Base32, and as a QR code of its
 *   `otpauth://` address), pending until a code made from it is verified.
 * - `verifyCode?code=`: checks a time-based code (RFC 6238: 30 s steps, 6 digits, one step of drift).
 *   With a setup pending it turns two-factor sign-in on; otherwise, with two-factor on, the verified
 *   code switches the account to demo.
 * - `setDemo?demo=`: puts the account in demo or live mode.
 * - `deleteUser {password}`: removes the user, after checking the password, and ends its sessions.
 * - `getProfile` / `updateProfile {fullName, email, phone}`: the user's profile (top-level "profiles").
 */
fun TradingServer.settingsRoutes() {
    route("setupTwoFactorAuth") { call ->
        val user = call.user!!
        val secret = Totp.newSecret()
        user.addProperty("pendingTwoFactorSecret", secret)
        val label = URLEncoder.encode(user.text("companyName") + ":" + user.text("userName"), "UTF-8").replace("+", "%20")
        val address = "otpauth://totp/$label?secret=$secret&issuer=" + URLEncoder.encode(user.text("companyName"), "UTF-8").replace("+", "%20")
        JsonObject().apply {
            addProperty("secretCode", secret)
            addProperty("qrCodeImage", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(address)))
        }
    }
    route("verifyCode") { call ->
        val user = call.user!!
        val login = user["login"].asJsonObject
        val pending = user.text("pendingTwoFactorSecret")
        val secret = pending.ifEmpty { user.text("twoFactorSecret") }
        if (secret.isEmpty() || !login.text("twoFactorAuthenticationEnabled").toBoolean() && pending.isEmpty()) {
            throw TradingServer.Refused("Two-factor authentication is not set up.")
        }
        if (!Totp.accepts(secret, call.query["code"].orEmpty())) {
            throw TradingServer.Refused("The code is not valid.")
        }
        if (pending.isNotEmpty()) {
            user.remove("pendingTwoFactorSecret")
            user.addProperty("twoFactorSecret", pending)
            login.addProperty("twoFactorAuthenticationEnabled", true)
        } else {
            user.addProperty("demo", true)
        }
        JsonObject().apply { addProperty("message", "") }
    }
    route("setDemo") { call ->
        val demo = call.query["demo"].toBoolean()
        call.user!!.addProperty("demo", demo)
        JsonObject().apply { addProperty("demo", demo) }
    }
    route("deleteUser") { call ->
        val user = call.user!!
        if (call.body.text("password") != user.text("password")) {
            throw TradingServer.Refused("The password is not correct.")
        }
        data["users"].asJsonArray.remove(user)
        sessions.values.removeAll { it === user }
        JsonObject().apply { addProperty("message", "") }
    }
    route("getProfile") { call -> profileOf(call.user!!) }
    route("updateProfile") { call ->
        val profile = profileOf(call.user!!)
        for (key in listOf("fullName", "email", "phone")) {
            profile.addProperty(key, call.body.text(key))
        }
        if (!profile.text("email").contains('@')) {
            throw TradingServer.Refused("The e-mail address is not valid.")
        }
        profile
    }
}

/** The profile of [user] in the top-level "profiles", added empty when it has none. */
private fun TradingServer.profileOf(user: JsonObject): JsonObject {
    if (!data.has("profiles")) data.add("profiles", com.google.gson.JsonArray())
    val profiles = data["profiles"].asJsonArray
    return profiles.map { it.asJsonObject }.firstOrNull {
        it.text("userName") == user.text("userName") && it.text("companyName") == user.text("companyName")
    } ?: JsonObject().also {
        it.addProperty("userName", user.text("userName"))
        it.addProperty("companyName", user.text("companyName"))
        profiles.add(it)
    }
}

/** A PNG of the QR code of [text], 4 pixels a module. */
private fun qrPng(text: String): ByteArray {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    val scale = 4
    val image = BufferedImage(matrix.width * scale, matrix.height * scale, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until image.width) {
        for (y in 0 until image.height) {
            image.setRGB(x, y, if (matrix.get(x / scale, y / scale)) 0x000000 else 0xFFFFFF)
        }
    }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** Time-based one-time codes (RFC 6238 over RFC 4226, HMAC-SHA1) with Base32 secrets. */
object Totp {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    fun newSecret(): String {
        val bytes = ByteArray(10).also { SecureRandom().nextBytes(it) }
        val bits = bytes.joinToString("") { (it.toInt() and 0xFF).toString(2).padStart(8, '0') }
        return bits.chunked(5).joinToString("") { ALPHABET[it.padEnd(5, '0').toInt(2)].toString() }
    }

    /** The code of [secret] for the 30-second step that holds [timeMillis]. */
    fun code(secret: String, timeMillis: Long = System.currentTimeMillis()): String {
        val bits = secret.uppercase().filter { it in ALPHABET }
            .map { ALPHABET.indexOf(it).toString(2).padStart(5, '0') }.joinToString("")
        val key = bits.chunked(8).filter { it.length == 8 }.map { it.toInt(2).toByte() }.toByteArray()
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 30000).array())
        val offset = hash.last().toInt() and 0x0F
        val value = ByteBuffer.wrap(hash, offset, 4).int and 0x7FFFFFFF
        return (value % 1_000_000).toString().padStart(6, '0')
    }

    fun accepts(secret: String, code: String): Boolean {
        val now = System.currentTimeMillis()
        return listOf(-30000L, 0L, 30000L).any { code(secret, now + it) == code }
    }
}
