package unnamed

/** The holder `AppManager.cacheConfig` keeps (kind 7); the state itself is `AppManager.instance`. */
class AlertActionHolder(val kind: Int)
