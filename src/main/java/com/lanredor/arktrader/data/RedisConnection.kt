/*
 * Runs one Redis subscription on a background IO coroutine and keeps retrying it until told to
 * stop. connect() cancels any earlier job and launches attemptConnection. That loop checks the
 * host, opens a Jedis client, authenticates when a password is set, pings, then subscribes the
 * channels through a ChannelSubscriber, which gets this connection and the shared attempt counter.
 * On failure it tears the client down with closeConnection, may post onDisconnected to the main
 * thread, logs a categorized message and backs off before the next pass. disconnect() clears
 * running, which ends the loop together with RedisConnectionManager.stopped.
 */
package com.lanredor.arktrader.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import redis.clients.jedis.CommandArguments
import redis.clients.jedis.Jedis
import redis.clients.jedis.Protocol
import redis.clients.jedis.exceptions.JedisConnectionException
import unnamed.ChannelSubscriber
import unnamed.RedisConfig

/**
 * Manages a single Redis connection with automatic reconnection.
 * Message handling is delegated via callbacks.
 */
class RedisConnection(
    val name: String,
    val config: RedisConfig,
    val channels: List<String>,
    val messageHandler: (String, String) -> Unit,
    val onDisconnected: () -> Unit,
    val onConnected: () -> Unit
) {
    private val TAG = "RedisConnection"
    
    /**
     * The coroutine running the retry loop; each connect replaces it and disconnect nulls it.
     */
    var job: Job? = null
    /**
     * Cleared after every failed or finished attempt and on disconnect.
     */
    val connecting = AtomicBoolean(false)
    /**
     * Loop-continuation flag, checked at the top of each pass, in the catch block and before each
     * backoff delay.
     */
    val running = AtomicBoolean(true)
    /**
     * The current Jedis client; null between attempts and after closeConnection.
     */
    var client: Jedis? = null
    var subscriber: ChannelSubscriber? = null
    
    /**
     * Cancelling the old job first keeps two loops from sharing the client and subscriber fields,
     * though a loop blocked inside subscribe only notices cancellation at its next suspension
     * point, the delay.
     */
    fun connect() {
        running.set(true)
        job?.cancel(null)
        
        job = CoroutineScope(Dispatchers.IO).launch {
            attemptConnection()
        }
    }
    
    /**
     * Clearing running before closing means the exception the closed socket raises inside the loop
     * finds running false, so it neither posts onDisconnected nor retries.
     */
    fun disconnect() {
        running.set(false)
        connecting.set(false)
        
        // Closing a socket is blocking I/O, so it runs on an IO coroutine rather than on the
        // caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            closeConnection()
        }
        
        job?.cancel(null)
        job = null
    }

    private suspend fun attemptConnection() {
        // An IntRef rather than a local Int, so the same mutable counter can be handed to
        // ChannelSubscriber and read back after subscribe ends.
        val attempt = Ref.IntRef()
        while (running.get() && !RedisConnectionManager.stopped) {
            try {
                // Validate hostname before attempting connection
                if (config.host.isBlank()) {
                    Log.e(TAG, "[$name] Hostname is empty - cannot connect")
                    throw IllegalArgumentException("Redis hostname cannot be empty")
                }
                
                // Validate hostname doesn't contain invalid characters that might cause DNS issues
                if (config.host.contains(" ") || config.host.contains("\n") || config.host.contains("\r")) {
                    Log.e(TAG, "[$name] Hostname contains invalid characters: '${config.host}'")
                    throw IllegalArgumentException("Redis hostname contains invalid characters")
                }
                
                client = Jedis(config.host, config.port)
                
                // Authenticate if password provided
                if (config.password.isNotEmpty()) {
                    client?.let { jedis ->
                        val connection = jedis.connection
                        val args = CommandArguments(Protocol.Command.AUTH)
                        args.add(config.password)
                        connection.sendCommand(args)
                        // Reading the status reply makes a rejected password throw here, before
                        // any subscribe, and sends control to the catch block.
                        connection.statusCodeReply
                    }
                }
                
                client?.let { jedis ->
                    val connection = jedis.connection
                    // PING confirms the server answers before the blocking subscribe starts.
                    connection.sendCommand(CommandArguments(Protocol.Command.PING))
                    connection.statusCodeReply
                }
                
                // Create the subscriber bound to this connection
                val listener = ChannelSubscriber(this, attempt)
                subscriber = listener
                // Jedis subscribe blocks this IO thread and dispatches messages to the listener
                // until the subscription ends or the connection fails with an exception.
                client?.subscribe(listener, *channels.toTypedArray())
                
                // Reached only after subscribe returns normally.
                connecting.set(false)
                onConnected()
            } catch (e: Exception) {
                connecting.set(false)
                
                // Clean up failed connection
                closeConnection()

                // A feed that was up (or its first try) reports the loss once, on the main thread
                if (attempt.element == 0 && running.get() && !RedisConnectionManager.stopped) {
                    Handler(Looper.getMainLooper()).post { onDisconnected() }
                }
                
                if (!RedisConnectionManager.stopped) {
                    // Provide detailed error information for DNS issues
                    val errorMessage = when {
                        e is java.net.UnknownHostException -> {
                            "DNS resolution failed: Unable to resolve host '${config.host}'. " +
                            "Please check your network connection, DNS settings, and verify the server hostname is correct."
                        }
                        e.message?.contains("EAI_NODATA") == true -> {
                            "DNS resolution failed for hostname '${config.host}'. " +
                            "Please check your network connection and server configuration."
                        }
                        e.message?.contains("No address associated with hostname") == true -> {
                            "DNS resolution failed for hostname '${config.host}'. " +
                            "Please check your network connection and server configuration."
                        }
                        e.message?.contains("android_getaddrinfo failed") == true -> {
                            "DNS resolution failed for hostname '${config.host}'. " +
                            "Please check your network connection and server configuration."
                        }
                        e is IllegalArgumentException -> {
                            "Invalid configuration: ${e.message}"
                        }
                        e is JedisConnectionException -> {
                            "Redis connection failed to ${config.host}:${config.port}: ${e.message}"
                        }
                        else -> {
                            "Connection failed: ${e.message}"
                        }
                    }
                    
                    Log.e(TAG, "[$name] $errorMessage", e)
                    Log.e(TAG, "[$name] Attempted connection to host='${config.host}', port=${config.port}")
                    
                    // Log additional diagnostic information for DNS errors
                    if (e is java.net.UnknownHostException || 
                        e.message?.contains("EAI_NODATA") == true) {
                        Log.e(TAG, "[$name] DNS resolution error details: ${e.javaClass.simpleName} - ${e.message}")
                    }
                }
            }
            
            // Checked before counting and sleeping, so a disconnect during the attempt exits
            // without waiting out a delay.
            if (!running.get() || RedisConnectionManager.stopped) break
            attempt.element++
            val delayMs = when {
                // Backoff grows linearly and then caps: attempt 1 waits 2000 ms, 3 waits 6000 ms,
                // 5 waits 10000 ms, and 6 or more waits 30000 ms.
                attempt.element <= 5 -> 2000L * minOf(attempt.element, 5)
                else -> 30000L
            }
            delay(delayMs)
        }
    }

    /**
     * The reference is taken and the fields are nulled before closing, so other readers stop
     * seeing the client even if closing throws. Errors are swallowed so cleanup never throws back
     * into the retry loop's catch block.
     */
    fun closeConnection() {
        val jedis = client
        client = null
        subscriber = null
        if (jedis != null) {
            val connection = jedis.connection
            try {
                if (connection.isConnected()) {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // Ignore
            }
            try { jedis.close() } catch (e: Exception) { }
        }
    }
}
