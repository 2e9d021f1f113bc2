package unnamed

/** The server's public news for the clients ("ClientPublicNews", client message 63). */
object NewsRepository {

    @JvmField
    val store = NewsStore()
}
