package unnamed

/** Stands for protobuf-javalite's `MessageInfoFactory`: the schema info of the message types it supports. */
interface MessageSchemaFactory {
    fun supports(baseType: Class<*>): Boolean
    fun infoFor(baseType: Class<*>): MessageSchemaInfo
}
