package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A trading server the app can log in to: its Redis feeds and the broker's contact details. */
class Server(
    /** Price-feed Redis, "host[:port]", possibly written as a URL. */
    @SerializedName("redisUrl")
    var redisUrl: String = "",
    /** Client-channel Redis, same form as [redisUrl]. */
    @SerializedName("cRedisUrl")
    var cRedisUrl: String = "",
    /** The Redis password, DES-encrypted and Base64-encoded. */
    @SerializedName("redisPW")
    var redisPW: String = "",
    @SerializedName("companyName")
    var companyName: String = "",
    @SerializedName("companyAddress")
    var companyAddress: String = "",
    @SerializedName("companyWebSite")
    var companyWebSite: String = "",
    @SerializedName("companyPhone")
    var companyPhone: String = "",
    @SerializedName("companyEmail")
    var companyEmail: String = "",
    @SerializedName("companyFacebook")
    var companyFacebook: String = "",
    @SerializedName("companyLinkedIn")
    var companyLinkedIn: String = "",
    @SerializedName("companyYouTube")
    var companyYouTube: String = "",
    @SerializedName("companyWhatsApp")
    var companyWhatsApp: String = "",
    @SerializedName("companyTwitter")
    var companyTwitter: String = "",
    @SerializedName("companyInstagram")
    var companyInstagram: String? = null,
    @SerializedName("companyTelegram")
    var companyTelegram: String? = null,
    @SerializedName("hideCopyrights")
    var hideCopyrights: Boolean = false,
    /** The server's API address (stored as SELECTED_SERVER_API_URL). */
    @SerializedName("apiUrl")
    var apiUrl: String = "",
    /** Shown once after each login, titled with the server's name. */
    @SerializedName("afterLoginMessage")
    var afterLoginMessage: String = "",
    /** Whether an app update is required (immediate) rather than offered. */
    @SerializedName("forceUpdate")
    var forceUpdate: Boolean = false,
    /** Whether quote times are shown without milliseconds. */
    @SerializedName("hideMilliSecs")
    var hideMilliSecs: Boolean = true,
    /** The server's settings for this app (web pages, hidden features, newest build). */
    @SerializedName("settings")
    var settings: unnamed.AppPreferences? = null
) {

    /** The price-feed address to connect to, "host[:port]". */
    val redisHostAndPort: String
        get() = hostAndPort(redisUrl)

    /** The client-channel address to connect to, "host[:port]". */
    val clientRedisHostAndPort: String
        get() = hostAndPort(cRedisUrl)

    /** "redis://host:6380/0" and "host:6380" both give "host:6380". */
    private fun hostAndPort(url: String): String {
        return url.trim().substringAfter("://").substringAfter('@').substringBefore('/')
    }
}
