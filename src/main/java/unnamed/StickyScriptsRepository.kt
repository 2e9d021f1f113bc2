package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * The symbols pinned above the main screen's bottom bar: "script1" and "script2", each a symbol id,
 * kept in the preferences under "sticky_script1" and "sticky_script2".
 */
object StickyScriptsRepository {

    val keys = listOf("script1", "script2")

    /** The pinned symbol ids by key; a key without a pin is absent. */
    val scripts = MutableLiveData<Map<String, Int>>(read())

    /** Pins the symbol under the key, or unpins the key when [symbolId] is null. */
    fun pin(key: String, symbolId: Int?) {
        AppContext.prefs().push("sticky_$key", symbolId ?: 0)
        scripts.value = read()
    }

    private fun read(): Map<String, Int> {
        val pinned = HashMap<String, Int>()
        for (key in keys) {
            val id = AppContext.prefs().pull("sticky_$key", 0)
            if (id != 0) {
                pinned[key] = id
            }
        }
        return pinned
    }
}
