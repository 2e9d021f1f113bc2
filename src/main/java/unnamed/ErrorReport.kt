package unnamed

import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONObject

/**
 * Stands for Facebook's `errorreport.ErrorReportData` as the report sender fills it: the file it was
 * read from, its time and its message. Its text form is the JSON the server expects.
 */
class ErrorReport {
    var filename: String? = null
    var timestamp: Long? = null
    var errorMessage: String? = null

    /** Deletes the report file once it has been sent. */
    fun clear() {
        filename?.let { InstrumentUtility.deleteFile(it) }
    }

    override fun toString(): String {
        val json = JSONObject()
        timestamp?.let { json.put("timestamp", it) }
        errorMessage?.let { json.put("error_message", it) }
        return json.toString()
    }
}
