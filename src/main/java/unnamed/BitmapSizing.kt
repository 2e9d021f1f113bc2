package unnamed

import coil.size.Dimension
import coil.size.Scale
import coil.size.pxOrElse

/** Stands for Coil's internal `Dimension.toPx(scale)`: an undefined dimension is the extreme that the scale never limits by. */
object BitmapSizing {
    @JvmStatic
    fun toPixels(dimension: Dimension, scale: Scale): Int = dimension.pxOrElse {
        when (scale) {
            Scale.FILL -> Int.MIN_VALUE
            Scale.FIT -> Int.MAX_VALUE
        }
    }
}
