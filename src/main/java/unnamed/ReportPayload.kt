package unnamed

/** Stands for firebase-messaging's `MessagingClientEventExtension`: a message event to be logged. */
interface ReportPayload
