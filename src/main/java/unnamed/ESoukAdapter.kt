package unnamed

/**
 * The e-souk choices list (kind 1); [mData] holds the rows, [mOutListener] hears the clicks on
 * them (the screen).
 */
class ESoukAdapter(val kind: Int) : TextRowAdapter() {
    var mData: ArrayList<Any?> = ArrayList()
        set(value) {
            field = value
            setRows(value.map { it.toString() })
        }
    var mOutListener: Any? = null
}
