package unnamed

/** Stands for kotlin-reflect's `ReceiverParameterDescriptor`. */
interface ReceiverDescriptor
