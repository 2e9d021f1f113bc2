package unnamed

/** Stands for kotlin-reflect's `metadata.jvm.deserialization.JvmMetadataVersion`. */
interface MetadataVersion
