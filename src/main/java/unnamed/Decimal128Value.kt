package unnamed

/** Stands for kbson's BsonDecimal128 (not a dependency): the 128 bits of the decimal, low and high word. */
class Decimal128Value(val bits: Bits) {
    class Bits(val low: Long, val high: Long)
}
