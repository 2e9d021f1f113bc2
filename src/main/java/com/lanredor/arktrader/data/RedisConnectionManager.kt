/*
 * Holds the app-wide state for two Redis subscriptions. One is a price feed on a single channel;
 * the other is a client-reflection feed on a general channel plus a per-client channel.
 * configureFromServer decrypts the password and parses host:port text into two configs.
 * connectFromPreferences loads them from stored preferences when missing, then replaces and starts
 * both RedisConnection instances, whose disconnect and connect callbacks open and close one shared
 * blocking dialog. Reflection function messages adjust the shared FinancialStore standing and
 * publish it once. disconnectAll sets stopped, which every connection loop reads, and
 * connectFromPreferences clears it again before feeds are recreated.
 */
package com.lanredor.arktrader.data

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.FinancialStanding
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import redis.clients.jedis.Protocol
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AppContext
import unnamed.DesCipher
import unnamed.DialogAction
import unnamed.FinancialStore
import unnamed.RedisConfig

/**
 * Manages Redis connections for real-time price updates and client reflection.
 * Uses two separate RedisConnection instances — one for prices, one for reflections.
 */
object RedisConnectionManager {
    private const val TAG = "RedisConnectionManager"
    
    /**
     * Reset to false each time connectFromPreferences starts the feeds.
     */
    internal val priceBusy = AtomicBoolean(false)
    internal val clientBusy = AtomicBoolean(false)
    /**
     * The single connection-lost dialog shared by both feeds; openDialog dismisses the old one
     * before building another.
     */
    private var dialog: AlertDialog? = null
    
    /**
     * Volatile because callers write it while the connection loops read it on IO threads.
     */
    @Volatile
    var stopped = false
    
    // Two separate connections: price feed + client reflection
    internal var priceFeed: RedisConnection? = null
    /**
     * Each connectFromPreferences disconnects and replaces the previous instance.
     */
    internal var clientFeed: RedisConnection? = null
    
    // Server configurations
    private var priceConfig: RedisConfig? = null
    /**
     * Both configs share one decrypted password; priceConfig being null is what makes
     * connectFromPreferences load settings from preferences.
     */
    private var clientConfig: RedisConfig? = null
    
    /**
     * Initialize with server configuration.
     */
    fun configureFromServer(server: Server) {
        // The early returns can leave a partial result: if the client URL is blank, priceConfig
        // has already been replaced while clientConfig keeps its old value.
        try {
            val pw = decrypt(server.redisPW)
            
            // Price Redis connection
            val priceUrl = server.redisHostAndPort
            if (priceUrl.isBlank()) {
                Log.e(TAG, "Price Redis URL is empty - cannot initialize")
                return
            }
            
            val splitPrice = priceUrl.split(":")
            val priceHost = splitPrice[0].trim()
            if (priceHost.isBlank()) {
                Log.e(TAG, "Price Redis hostname is empty - cannot initialize")
                return
            }
            // "host:6380" gives port 6380, while "host" alone or "host:abc" falls back to the
            // Jedis default port.
            val pricePort = splitPrice.getOrNull(1)?.trim()?.toIntOrNull() ?: Protocol.DEFAULT_PORT
            priceConfig = RedisConfig(
                host = priceHost,
                port = pricePort,
                password = pw
            )
            
            // Client reflection Redis connection
            val clientUrl = server.clientRedisHostAndPort
            if (clientUrl.isBlank()) {
                Log.e(TAG, "Client Redis URL is empty - cannot initialize")
                return
            }
            
            val splitClient = clientUrl.split(":")
            val clientHost = splitClient[0].trim()
            if (clientHost.isBlank()) {
                Log.e(TAG, "Client Redis hostname is empty - cannot initialize")
                return
            }
            val clientPort = splitClient.getOrNull(1)?.trim()?.toIntOrNull() ?: Protocol.DEFAULT_PORT
            clientConfig = RedisConfig(
                host = clientHost,
                port = clientPort,
                password = pw
            )
        } catch (e: Exception) {
            Log.e(TAG, "Initialization error: ${e.message}", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
    
    /**
     * Connects both feeds, loading the configuration from preferences (SELECTED_SERVER_*) if not set yet.
     */
    fun connectFromPreferences() {
        // Configure if not already set
        if (priceConfig == null) {
            try {
                // The values are only applied when both the host and the password are non-empty;
                // otherwise the configs stay null and the connect branches below just log and
                // skip.
                val server = Server()
                server.redisUrl = AppContext.prefs().pull("SELECTED_SERVER_REDIS_HOST", "")
                server.cRedisUrl = AppContext.prefs().pull("SELECTED_SERVER_CREDIS_HOST", "")
                server.redisPW = AppContext.prefs().pull("SELECTED_SERVER_REDIS_PW", "")
                
                if (server.redisUrl.isNotEmpty() && server.redisPW.isNotEmpty()) {
                    configureFromServer(server)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error loading from preferences: ${e.message}", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        
        // Cleared before the feeds are built so that, after an earlier disconnectAll, their loops
        // do not exit on their first check.
        stopped = false
        priceBusy.set(false)
        clientBusy.set(false)
        
        // Start price feed connection
        val priceRedis = priceConfig
        if (priceRedis == null) {
            Log.w(TAG, "Price config is null - cannot connect to price feed")
        } else if (priceRedis.host.isBlank()) {
            Log.e(TAG, "Price Redis hostname is empty - cannot connect to price feed")
        } else {
            // The old feed is stopped first so its loop ends and its socket closes before the
            // field is overwritten.
            priceFeed?.disconnect()
            priceFeed = RedisConnection(
                name = "PriceFeed",
                config = priceRedis,
                channels = listOf("messageQueue"),
                messageHandler = ::handlePriceMessage,
                onDisconnected = { priceFeed?.let { openDialog(it) } },
                onConnected = { closeDialog() }
            )
            priceFeed?.connect()
        }
        
        // Start client reflection connection
        val clientRedis = clientConfig
        if (clientRedis == null) {
            Log.w(TAG, "Client config is null - cannot connect to client reflection")
        } else if (clientRedis.host.isBlank()) {
            Log.e(TAG, "Client Redis hostname is empty - cannot connect to client reflection")
        } else {
            // For example, client id 42 yields the channel name "clients_reflection_42".
            val channelClientID = "clients_reflection_${AppManager.instance.getCurrentUser().clientId}"
            clientFeed?.disconnect()
            clientFeed = RedisConnection(
                name = "ClientReflection",
                config = clientRedis,
                channels = listOf("clients_reflection", channelClientID),
                messageHandler = ::handleClientMessage,
                onDisconnected = { clientFeed?.let { openDialog(it) } },
                onConnected = { closeDialog() }
            )
            clientFeed?.connect()
        }
    }
    
    /** Drops both feeds and connects again a second later (e.g. for another account). */
    fun reconnect() {
        // The task runs on the manager's Default-dispatcher scope, whose SupervisorJob keeps one
        // failing task from cancelling the scope.
        scope.launch { ReconnectTask().run() }
    }

    /**
     * Disconnect and stop all Redis connections.
     */
    fun disconnectAll() {
        // Set before the feeds disconnect, so each loop's stopped check ends retrying as well.
        stopped = true
        priceFeed?.disconnect()
        clientFeed?.disconnect()
        priceFeed = null
        clientFeed = null
    }

    /**
     * Reconnects when the current account's Redis key is reported as changed.
     */
    fun handleRedisKeyChange(json: JSONObject) {
        var redisKey = ""
        val affectedId = json.optString("AFFECTED_ID", "")
        val appManager = AppManager.instance
        val clientId = appManager.getCurrentUser().clientId
        if (json.has("data")) {
            val data = json.optJSONObject("data")
            if (data != null) {
                redisKey = data.optString("redisKey", "") ?: ""
            }
        }
        // Matches when the affected id equals the current client id, ignoring case, and the key is
        // empty or equal to the user's key. So a message for "ab12" with no data object reconnects
        // user "AB12", and reconnection starts 2000 ms later on the main looper.
        if (affectedId.equals(clientId, ignoreCase = true) &&
            (redisKey.equals(appManager.getCurrentUser().redisKey, ignoreCase = true) || redisKey.isEmpty())
        ) {
            disconnectAll()
            Handler(Looper.getMainLooper()).postDelayed({ connectFromPreferences() }, 2000L)
        }
    }

    /**
     * Stops all feeds and returns to the login screen when the current account is affected.
     */
    fun handleForcedLogout(json: JSONObject) {
        val affectedId = json.optString("AFFECTED_ID", "")
        val appManager = AppManager.instance
        // Skipped entirely when the user chose to stay logged in; the refresh job is cancelled so
        // no background refresh runs after the feeds stop.
        if (affectedId.equals(appManager.getCurrentUser().clientId, ignoreCase = true) && !appManager.getCurrentUser().stayLoggedIn) {
            disconnectAll()
            UserRepository.refreshJob?.cancel(null)
            UserRepository.refreshJob = null
            val activity: Activity? = AppContext.currentActivity()
            if (activity != null) {
                // The flag is set whenever any activity is current, but navigation happens only
                // when that activity is a MainActivity.
                UserRepository.forcedLogout = true
                (activity as? MainActivity)?.navigateTo(LoginActivity::class.java, true)
            }
        }
    }

    /**
     * Delegates price messages to the price message handler.
     */
    private fun handlePriceMessage(channel: String, message: String) {
        // A new PriceSubscriptionFunction is built for each message, bound to this manager.
        PriceSubscriptionFunction(this).invoke(channel, message)
    }

    /**
     * Delegates client reflection messages to the client message handler.
     */
    private fun handleClientMessage(channel: String, message: String) {
        ClientSubscriptionFunction(this).invoke(channel, message)
    }

    // ─── Dialog Management ──────────────────────────────────────────

    var priceCallback: DialogAction? = null
    var clientCallback: DialogAction? = null
    /**
     * Runs on the main thread through the Handler post in RedisConnection. A price-feed drop
     * always replaces the dialog, while a client-feed drop only shows one when none is up. With no
     * current activity nothing is shown and dialog stays null.
     */
    private fun openDialog(connection: RedisConnection) {
        // The price feed's dialog (Reconnect and Reload) stays up when the client feed drops too
        if (connection != priceFeed && dialog?.isShowing == true) return
        // Dismiss existing dialog if active to prevent stacking
        dialog?.dismiss()
        dialog =  null
        val activity: Activity? = AppContext.currentActivity()
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.connection_lost))
            builder.setMessage(activity.getString(R.string.connection_lost_message))
            builder.setCancelable(false)

            // Reconnect calls connect on the same feed, which cancels its loop and starts a new
            // one; the client feed gets only the Reload button.
            if (connection == priceFeed) {
                builder.setPositiveButton(
                    activity.getString(R.string.reconnect)
                ) { _, _ ->
                    priceFeed?.connect()
                }

                builder.setNegativeButton(
                    activity.getString(R.string.reload)
                ) { _, _ ->
                    logoutAndExit()
                }
            } else {
                builder.setNegativeButton(
                    activity.getString(R.string.reload)
                ) { _, _ ->
                    logoutAndExit()
                }
            }

            dialog = builder.create()
            dialog?.show()
        }
    }

    /**
     * Blanks the stored username and password, then kills the process, so nothing after
     * killProcess runs.
     */
    fun logoutAndExit() {
        AppContext.prefs().push("username", "")
        AppContext.prefs().push("password", "")
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Either feed's onConnected calls this, so one feed reconnecting dismisses a dialog raised for
     * the other.
     */
    private fun closeDialog() {
        dialog?.dismiss()
        dialog = null
    }

    // ─── Decimal Persistence ─────────────────────────────────────────

    // Caches shared with the message handlers
    val priceCache = HashMap<Any, Any>()
    /**
     * Untyped maps; the manager itself never reads or writes them, only the message handlers that
     * receive it.
     */
    val symbolCache = HashMap<Any, Any>()
    val quoteCache = HashMap<Any, Any>()

    /** The symbols the price feed updates, by id as text; the symbol list fills it. */
    val subscriptions = HashMap<String, Symbol>()

    /** The last ask and bid text of each symbol id on the price feed. */
    val lastAsks = HashMap<Int, String>()
    /**
     * Keyed by the integer symbol id, with the price kept as the received text.
     */
    val lastBids = HashMap<Int, String>()

    /** Stores key→decimalDigits mapping from function message 31. */
    val decimalDigitsByKey = HashMap<Int, Int>()

    // ─── Function Reflection ─────────────────────────────────────────

    /**
     * Handles function message reflections.
     * Applies balance/credit/bonus changes directly from message data.
     */
    fun handleFunctionMessage(messageData: String) {
        // Messages need both FUNCTION_TOKEN and AFFECTED_ID. Id 31 is stored for any account
        // before the account filter, and the others need a data object. Any parse error is caught
        // and logged. For example, token "11" with trxAmount "100" and type "2" lowers the balance
        // by 100.
        try {
            val json = JSONObject(messageData)
            if (!json.has("FUNCTION_TOKEN") || !json.has("AFFECTED_ID")) return

            val functionId = json.getString("FUNCTION_TOKEN")
            val affectedID = json.getString("AFFECTED_ID")

            // Process decimal digit mapping (ID 31)
            if (functionId == "31") {
                val data = json.getJSONObject("data")
                val clientID = data.getInt("")
                val digits = data.getInt("decimalDigits")
                decimalDigitsByKey[clientID] = digits
                return
            }

            // Skip reflections for different accounts
            if (!affectedID.equals(AppManager.instance.getCurrentUser().clientId, ignoreCase = true)) return

            val standing = FinancialStore.standing

            val data = json.optJSONObject("data") ?: return

            // Process reflections for current account
            when (functionId) {
                "13" -> undoTransaction(data, standing) // Cancellation
                "12" -> applyTransactionChange(data, standing) // Transaction changed
                "11" -> applyTransaction(data, standing) // New transaction
            }

            // Single publish to UI once all reflections are applied
            FinancialStore.publish(standing)
        } catch (e: Exception) {
            Log.e(TAG, "Error processing reflection: ${e.message}", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Undoes a transaction (id 13).
     */
    private fun undoTransaction(data: JSONObject, standing: FinancialStanding) {
        // A missing amount counts as 0; non-numeric text throws NumberFormatException, which
        // handleFunctionMessage catches before the standing is touched.
        val amount = data.optString("trxAmount", "0").toDouble()

        // Each sign is the exact inverse of applyTransaction, so undoing a type "2" transaction of
        // 100 adds 100 back to the balance.
        when (data.optString("", "")) {
            "2" -> standing.balance += amount
            "3" -> standing.credit -= amount
            "6" -> standing.bonus -= amount
            "1", "5" -> standing.balance -= amount
            "4" -> standing.credit += amount
            else -> {} // Unknown transaction type
        }
    }

    /**
     * Applies a transaction change (id 12).
     * Computes delta between new amount and previous amount.
     */
    private fun applyTransactionChange(data: JSONObject, standing: FinancialStanding) {
        val newAmount = data.optString("trxAmount", "0").toDouble()
        val previousAmount = data.optString("trxPreviousAmount", "0").toDouble()
        // New 150 and previous 100 give a delta of 50; with the same signs as applyTransaction,
        // type "1" then raises the balance by just 50.
        val delta = newAmount - previousAmount

        when (data.optString("", "")) {
            "2" -> standing.balance -= delta
            "3" -> standing.credit += delta
            "6" -> standing.bonus += delta
            "1", "5" -> standing.balance += delta
            "4" -> standing.credit -= delta
            else -> {} // Unknown transaction type
        }
    }

    /**
     * Applies a new transaction (id 11).
     * Updates balance/credit/bonus based on transaction type.
     */
    private fun applyTransaction(data: JSONObject, standing: FinancialStanding) {
        val amount = data.optString("trxAmount", "0").toDouble()

        when (data.optString("", "")) {
            "2" -> standing.balance -= amount
            "3" -> standing.credit += amount
            "6" -> standing.bonus += amount
            "1", "5" -> standing.balance += amount
            "4" -> standing.credit -= amount
            else -> {} // Unknown transaction type
        }
    }
    
    /**
     * Decrypts the Base64-encoded password with DES.
     */
    fun decrypt(string: String): String {
        // Empty input returns "" without building a key, and any failure also returns "", so
        // callers get the same result in both cases.
        if (string.isEmpty()) return ""
        return try {
            val salt = ""
            val keyBytes = salt.toByteArray(Charsets.UTF_8)
            val keySpec = DESKeySpec(keyBytes)
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val key = keyFactory.generateSecret(keySpec)
            
            val cipher = DesCipher(key)
            val result = cipher.decryptBase64(string)
            cipher.key = null // Clear sensitive data
            result
        } catch (e: Exception) {
            Log.e(TAG, "Decryption error: ${e.message}", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }
    
    // Scope for background work
    internal val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
}
