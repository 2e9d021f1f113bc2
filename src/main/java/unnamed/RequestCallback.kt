package unnamed

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData

/**
 * The Facebook `GraphRequest.Callback` of the report uploads: once the server reports success, the
 * sent reports are deleted. Kind 1 holds a list of error reports, kind 2 one exception analysis report.
 */
class RequestCallback(private val reports: Any, private val kind: Int) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        try {
            if (response.error != null || response.jsonObject?.getBoolean("success") != true) {
                return
            }
            when (kind) {
                1 -> (reports as List<*>).forEach { (it as ErrorReport).clear() }
                else -> (reports as InstrumentData).clear()
            }
        } catch (e: org.json.JSONException) {
            // an answer without "success" leaves the reports for the next run
        }
    }
}
