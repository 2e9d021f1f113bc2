package unnamed

/** Stands for R8-outlined string concatenations of the library code (the messages of SafeParcelReader). */
object TextBuilder {
    @JvmStatic
    fun joinRange(prefix: String, first: Int, second: Int, separator: String): String = prefix + first + separator + second

    @JvmStatic
    fun appendAndBuild(builder: StringBuilder, text: String, suffix: String): String = builder.append(text).append(suffix).toString()
}
