package unnamed

/** An observer of a Redis feed (`RedisConnectionManager.priceCallback`, `clientCallback`). */
interface DialogAction
