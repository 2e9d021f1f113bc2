package unnamed

import java.nio.charset.Charset

/*
 * Stand-ins for protobuf-lite internals that the dispatchers' copy of datastore's protobuf names
 * (MultiRoleHandler's CodedOutputStreamWriter and ManifestSchemaFactory, CallbackHolder2's
 * ManifestSchemaFactory). datastore is not among the dependencies.
 */

/** A protobuf message (MessageLite). */
interface ProtoMessage

/** How a message type is written and sized (Schema). */
interface ProtoSchema {
    fun writeTo(message: Any?, writer: Any?)
    fun getSerializedSize(message: Any?): Int
}

/** Argument checks (Internal.checkNotNull). */
object ProtoChecks {
    @JvmStatic
    fun <T> checkNotNull(value: T?, name: String): T = value ?: throw NullPointerException(name)
}

/** Internal.UTF_8. */
object ProtoInternal {
    @JvmField
    val UTF_8: Charset = Charsets.UTF_8
}

/** Tells which message types it describes, and describes them (MessageInfoFactory). */
interface InfoFactory {
    fun isSupported(messageType: Class<*>): Boolean
    fun messageInfoFor(messageType: Class<*>): Any
}

/** Describes generated message types (GeneratedMessageInfoFactory). */
class GeneratedInfoFactory private constructor() : InfoFactory {
    override fun isSupported(messageType: Class<*>): Boolean = ProtoMessage::class.java.isAssignableFrom(messageType)

    override fun messageInfoFor(messageType: Class<*>): Any {
        require(isSupported(messageType)) { "Unsupported message type: " + messageType.name }
        return messageType
    }

    companion object {
        @JvmField
        val instance = GeneratedInfoFactory()
    }
}

/** Describes no type (ManifestSchemaFactory.EMPTY_FACTORY); [kind] is the caller's slot number. */
open class DefaultInfoFactory(val kind: Int) : InfoFactory {
    override fun isSupported(messageType: Class<*>): Boolean = false
    override fun messageInfoFor(messageType: Class<*>): Any = throw IllegalStateException("This should never be called.")
}

/** The first of [factories] that describes a type describes it (CompositeMessageInfoFactory). */
class CompositeInfoFactory : InfoFactory {
    @JvmField
    var factories: Array<InfoFactory> = emptyArray()

    override fun isSupported(messageType: Class<*>): Boolean = factories.any { it.isSupported(messageType) }

    override fun messageInfoFor(messageType: Class<*>): Any =
        factories.firstOrNull { it.isSupported(messageType) }?.messageInfoFor(messageType)
            ?: throw UnsupportedOperationException("No factory is available for message type: " + messageType.name)
}
