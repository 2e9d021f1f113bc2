// Stand-in of the trading backend, session part (see TradingServer): logout, registration of new users, password
// reset (the new password is mailed: kept in the data's "outbox") and the two-factor login code, a time-based
// one-time code (Totp, in Settings.kt) from the user's Base32 "twoFactorSecret".
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom

/** The session endpoints; the users of the data's "sessionUsers" join the others. */
fun TradingServer.sessionRoutes() {
    data["users"].asJsonArray.addAll(data["sessionUsers"].asJsonArray)
    route("logout") { call ->
        sessions.remove(call.token)
        null
    }
    openRoutes.addAll(listOf("register", "resetPassword"))
    route("register") { call -> register(call.body) }
    route("resetPassword") { call -> resetPassword(call.body) }
}

/** Answers `{"message": message}` with status 200: the server's plain-message reply, which the app shows. */
fun message(message: String): Nothing = throw TradingServer.Refused(message, 200)

/** Refuses a login without the right two-factor [code] when [user] has two-factor login on. */
fun checkTwoFactor(user: JsonObject, code: String) {
    if (!user["login"].asJsonObject.text("twoFactorAuthenticationEnabled").toBoolean()) {
        return
    }
    if (code.isBlank()) {
        throw TradingServer.Refused("A two-factor code is required.")
    }
    if (!Totp.accepts(user.text("twoFactorSecret"), code.trim())) {
        throw TradingServer.Refused("Invalid two-factor code.")
    }
}

/** A new user at a broker, with one empty account from the data's "registration" template. */
private fun TradingServer.register(form: JsonObject): Any {
    val userName = form.text("userName").trim()
    val company = form.text("companyName")
    if (userName.isEmpty() || form.text("password").isEmpty() || form.text("email").isBlank()) {
        message("User name, password and e-mail are required.")
    }
    if (data["servers"].asJsonArray.none { it.asJsonObject.text("companyName") == company }) {
        message("Unknown broker: $company")
    }
    if (findUser(userName, company) != null) {
        message("The user name $userName is already taken.")
    }
    val template = data["registration"].asJsonObject
    val users = data["users"].asJsonArray
    val accounts = users.flatMap { accounts(it.asJsonObject) }.map { it.asJsonObject }
    val account = template["account"].asJsonObject.deepCopy()
    account.addProperty("id", (accounts.maxOf { it.text("id").toInt() } + 1).toString())
    account.addProperty("accountId", (accounts.maxOf { it.text("accountId").toInt() } + 1).toString())
    account.addProperty("clientId", (accounts.maxOf { it.text("clientId").toInt() } + 1).toString())
    account.addProperty("userName", userName)
    account.addProperty("redisKey", "key-$userName")
    val login = template["login"].asJsonObject.deepCopy()
    login.addProperty("redisKey", "key-$userName")
    val user = JsonObject()
    user.addProperty("userName", userName)
    user.addProperty("password", form.text("password"))
    user.addProperty("email", form.text("email").trim())
    user.addProperty("companyName", company)
    user.add("login", login)
    user.add("accounts", JsonArray().also { it.add(account) })
    user.add("standing", template["standing"].deepCopy())
    users.add(user)
    return account
}

/** Gives the user a new password, mails it to the user's e-mail address and answers "succeed". */
private fun TradingServer.resetPassword(form: JsonObject): Any {
    val user = findUser(form.text("userName").trim(), form.text("companyName"))
    if (user == null || !user.text("email").equals(form.text("email").trim(), true)) {
        message("No user with this name and e-mail address.")
    }
    val random = SecureRandom()
    val password = (1..10).map { "abcdefghijkmnpqrstuvwxyz23456789"[random.nextInt(32)] }.joinToString("")
    user.addProperty("password", password)
    sessions.values.removeIf { it === user }
    val mail = JsonObject()
    mail.addProperty("to", user.text("email"))
    mail.addProperty("subject", "Your new password")
    mail.addProperty("body", "Your new password for ${user.text("userName")} at ${user.text("companyName")}: $password")
    data["outbox"].asJsonArray.add(mail)
    message("succeed")
}
