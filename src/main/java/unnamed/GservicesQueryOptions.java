package unnamed;

/** Stands for the measurement SDK's Gservices read options; the reader does not use them. */
public final class GservicesQueryOptions {
}
