package unnamed

/**
 * Where a Redis feed's updates go (`RedisConnectionManager.priceCallback`, `clientCallback`): the quotes screen
 * sets the price feed's to [SymbolPriceFeed.observable], and the feed publishes the symbols only while one is set.
 */
interface DialogAction
