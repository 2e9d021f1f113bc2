// Starts Debian's redis-server (the real Redis, package redis-server) on this machine's loopback, for the
// stand-in backend to publish on and the app's feeds to subscribe to. No password: the app sends none.
package standin

import java.io.File
import java.net.ServerSocket
import redis.clients.jedis.Jedis

/** A redis-server on 127.0.0.1:[port]; [start] launches it, [stop] ends it (the port stays its own). */
class RedisServer(val port: Int) {

    /** "host:port", as the servers' redisUrl and cRedisUrl give it. */
    val address: String get() = "127.0.0.1:$port"

    /** Whether a Redis answers on the port. */
    fun isRunning(): Boolean = try {
        Jedis("127.0.0.1", port, 500).use { it.ping() == "PONG" }
    } catch (e: Exception) {
        false
    }

    /** Launches redis-server (no persistence) and waits until it answers; the JVM ends it when it exits. */
    fun start(): RedisServer {
        File("target").mkdirs()
        val process = ProcessBuilder(
            "redis-server", "--port", port.toString(), "--bind", "127.0.0.1", "--save", "", "--appendonly", "no"
        ).redirectErrorStream(true).redirectOutput(File("target/redis-$port.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 10000
        while (!isRunning()) {
            check(process.isAlive && System.currentTimeMillis() < end) { "redis-server did not start on port $port" }
            Thread.sleep(20)
        }
        return this
    }

    /** Ends the redis-server on the port (whoever started it) and waits until it is gone. */
    fun stop() {
        val pid = Jedis("127.0.0.1", port).use { jedis ->
            jedis.info("server").lines().first { it.startsWith("process_id:") }.substringAfter(':').trim().toLong()
        }
        ProcessHandle.of(pid).ifPresent { it.destroy(); it.onExit().get() }
    }

    companion object {
        /** A port of this machine that nothing listens on now. */
        fun freePort(): Int = ServerSocket(0).use { it.localPort }

        /**
         * The one redis-server of this JVM, on a free port: started by the first caller, whatever class
         * loader (test sandbox) it runs in; the port is kept in the system property "standin.redis.port".
         */
        fun shared(): RedisServer = synchronized(System.getProperties()) {
            val port = System.getProperty("standin.redis.port")?.toInt()
            if (port != null) {
                return RedisServer(port)
            }
            val server = RedisServer(freePort()).start()
            System.setProperty("standin.redis.port", server.port.toString())
            server
        }
    }
}
