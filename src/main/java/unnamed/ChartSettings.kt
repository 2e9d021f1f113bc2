package unnamed

/** The chart's state: the symbol it shows, whose price updates redraw it. */
object ChartSettings {
    @JvmField
    var chartSymbolId: Long = 0
}
