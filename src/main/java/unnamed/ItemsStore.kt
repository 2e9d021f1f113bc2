package unnamed

/** The items a list screen loads from the server, as last loaded (DispatchingCallback kind 1). */
object ItemsStore {

    @JvmField
    val items = ArrayList<Any>()
}
