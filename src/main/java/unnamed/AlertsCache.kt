/*
 * Keeps the alert lists in memory. load fetches the alerts, replaces the contents of alerts, then
 * calls onSuccess. On an error answer or a failed call it passes the listener to AppManager's
 * error handling. load never touches triggered.
 */
package unnamed

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Alert
import com.lanredor.arktrader.data.model.response.GetAlertsResponse
import com.lanredor.arktrader.data.repository.SymbolRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The user's price and frequency alerts, and those that have fired. */
object AlertsCache {

    val alerts = ArrayList<Alert>()

    val triggered = ArrayList<Alert>()

    /** Loads the alerts from the server (each with its symbol) and tells [listener]. */
    fun load(listener: ResultListener) {
        ApiClient.service.getAlerts().enqueue(object : Callback<GetAlertsResponse> {
            override fun onResponse(call: Call<GetAlertsResponse>, response: Response<GetAlertsResponse>) {
                if (response.isSuccessful) {
                    // The list is cleared before the body is read, so a successful answer with no
                    // body leaves it empty and still reports success.
                    alerts.clear()
                    for (alert in response.body()?.data ?: emptyList()) {
                        // An alert whose symbol SymbolRepository cannot find is dropped, so
                        // symbols should be loaded before this runs.
                        alert.currency = SymbolRepository.findById(alert.symbolId) ?: continue
                        alerts.add(alert)
                    }
                    listener.onSuccess("")
                } else {
                    AppManager.showError(response.errorBody()?.string(), listener)
                }
            }

            override fun onFailure(call: Call<GetAlertsResponse>, t: Throwable) {
                AppManager.instance.handleError(t, listener)
            }
        })
    }
}
