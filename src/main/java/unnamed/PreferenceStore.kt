/*
 * Reads and writes settings in one SharedPreferences, choosing the typed accessor from the value's
 * runtime type.
 */
package unnamed

import android.content.SharedPreferences

/** The app's settings over SharedPreferences: `pull` reads a key with the type of its default. */
class PreferenceStore(private val shared: SharedPreferences) {

    fun exists(key: String): Boolean = shared.contains(key)

    /**
     * Doubles are kept as strings, since SharedPreferences has no double type. pull("k", 0.0)
     * parses the stored text and falls back to 0.0 when it is absent or not a number.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> pull(key: String, default: T): T = when (default) {
        is Boolean -> shared.getBoolean(key, default)
        is Int -> shared.getInt(key, default)
        is Long -> shared.getLong(key, default)
        is Float -> shared.getFloat(key, default)
        is Double -> shared.getString(key, null)?.toDoubleOrNull() ?: default
        else -> shared.getString(key, default as String?)
    } as T

    fun push(key: String, value: Any?) {
        val editor = shared.edit()
        // A null value goes to putString, which removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putString(key, value.toString())
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }
}
