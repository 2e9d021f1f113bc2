package unnamed

import com.lanredor.arktrader.data.RedisConnection
import kotlin.jvm.internal.Ref
import redis.clients.jedis.JedisPubSub

/** The subscription of one [RedisConnection]: hands each message on, and marks the feed connected. */
class ChannelSubscriber(
    private val connection: RedisConnection,
    private val attempt: Ref.IntRef
) : JedisPubSub() {

    override fun onSubscribe(channel: String, subscribedChannels: Int) {
        attempt.element = 0
        connection.onConnected()
    }

    override fun onMessage(channel: String, message: String) {
        connection.messageHandler(channel, message)
    }
}
