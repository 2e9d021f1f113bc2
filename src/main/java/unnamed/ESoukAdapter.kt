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

    override fun onBindViewHolder(holder: Row, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.text.setOnClickListener { (mOutListener as? ChoicesFragment)?.onChoice(mData.getOrNull(holder.adapterPosition)) }
    }
}
