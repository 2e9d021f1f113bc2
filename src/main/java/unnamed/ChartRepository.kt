package unnamed

import com.lanredor.arktrader.data.model.Candle

/** The chart bars of the charted symbol, as last loaded. */
object ChartRepository {

    @JvmField
    val candles = ArrayList<Candle>()
}
