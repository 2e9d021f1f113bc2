package unnamed

import retrofit2.Call

/**
 * The amount units the server defines (for example "lot" = 100000): an amount shown in a symbol's
 * unit is the raw amount divided by the unit's multiplier.
 */
object AmountUnits {

    /** The request that loads the units, while one is in flight. */
    @JvmField
    var call: Call<*>? = null

    /** Unit id to its name and multiplier, as loaded. */
    @JvmField
    val units = HashMap<Int, Pair<String, Double>>()

    /** The multiplier of unit [id]; 0.0 for a unit not loaded. */
    @JvmStatic
    fun getMultiplier(id: Int): Double = units[id]?.second ?: 0.0

    /** The name of unit [id]; "" for a unit not loaded. */
    @JvmStatic
    fun getUnitName(id: Int): String = units[id]?.first ?: ""
}
