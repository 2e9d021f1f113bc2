package unnamed

/** Where one Redis feed is: host, port and password. */
data class RedisConfig(val host: String, val port: Int, val password: String)
