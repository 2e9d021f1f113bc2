package unnamed

/**
 * The data of the last sync message the server pushed (client message 60), kept until the server
 * clears it (61, 62).
 */
class SyncManager {

    /** The message's data object as JSON text; null when there is none. */
    var payload: String? = null

    fun reset() {
        payload = null
    }

    companion object {
        @JvmField
        val instance = SyncManager()

        @JvmStatic
        fun process(data: String) {
            instance.payload = data
        }
    }
}
