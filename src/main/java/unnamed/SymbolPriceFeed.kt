package unnamed

import com.lanredor.arktrader.data.model.Symbol
import java.util.Observable

/** The symbols with their latest prices, published to the screens that observe [observable]. */
object SymbolPriceFeed {

    class SymbolsObservable : Observable(), DialogAction {
        fun publish(symbols: ArrayList<Symbol>) {
            setChanged()
            notifyObservers(symbols)
        }
    }

    @JvmField
    val observable = SymbolsObservable()

    fun publishSymbols(symbols: ArrayList<Symbol>) {
        observable.publish(symbols)
    }
}
