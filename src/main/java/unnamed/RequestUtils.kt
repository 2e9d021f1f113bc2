package unnamed

import coil.request.ImageRequest
import coil.size.Precision

/** Stands for coil's internal request helpers. */
object RequestUtils {
    /** Whether the image may be a little smaller or larger than the size asked for. */
    fun allowInexactSize(request: ImageRequest): Boolean {
        return request.precision != Precision.EXACT
    }
}
