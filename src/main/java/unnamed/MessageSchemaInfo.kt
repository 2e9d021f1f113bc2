package unnamed

/** Stands for protobuf-javalite's `MessageInfo`, the schema of one message type. */
interface MessageSchemaInfo
