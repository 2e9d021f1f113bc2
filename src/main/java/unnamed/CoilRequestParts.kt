package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.Parameters
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size
import coil.size.Precision
import okhttp3.Headers

/*
 * Stand-ins for coil's internal request helpers that CallbackHolder's copy of coil's RequestService
 * (kind 1) calls; coil keeps them internal. Each does what coil's own does, in its plainest form.
 */

/** Whether the device is online (coil's SystemCallbacks). */
interface ConnectivityMonitor {
    val isOnline: Boolean
}

/** Devices on which hardware bitmaps are never used (coil's HardwareBitmapService IS_DEVICE_BLOCKED). */
object HardwareBitmapPolicy {
    @JvmField
    var blocked = false
}

/** Whether a hardware bitmap may be decoded for a target of this size. */
interface HardwareBitmapSupport {
    fun allowHardware(size: Size): Boolean
}

/** Always allows, or always refuses, hardware bitmaps. */
class FixedHardwareBitmapSupport(private val allow: Boolean) : HardwareBitmapSupport {
    override fun allowHardware(size: Size): Boolean = allow
}

/**
 * API 26 and 27 leak file descriptors for hardware bitmaps: only targets at least [minSizePx]
 * pixels on each side get one there.
 */
class LimitedHardwareBitmapSupport(private val minSizePx: Int) : HardwareBitmapSupport {
    override fun allowHardware(size: Size): Boolean {
        val width = size.width
        val height = size.height
        return (width !is Dimension.Pixels || width.px > minSizePx) &&
            (height !is Dimension.Pixels || height.px > minSizePx)
    }
}

/** Request defaults that coil computes internally. */
object RequestDefaults {
    /** An inexact size is allowed unless the request asks for exact precision. */
    @JvmStatic
    fun allowInexactSize(request: ImageRequest): Boolean = request.precision != Precision.EXACT

    /** The drawable to show for a failed request: the one given, else the request's error drawable. */
    @JvmStatic
    fun resolveDrawable(request: ImageRequest, drawable: Drawable?, resId: Int?): Drawable? {
        if (drawable != null) return drawable
        if (resId != null) return request.context.getDrawable(resId)
        return request.error
    }
}

/** The decode options a request resolves to (coil's Options), in the order RequestService passes them. */
class DecodeOptions(
    val context: Context,
    val config: Bitmap.Config,
    val size: Size,
    val scale: Scale,
    val allowInexactSize: Boolean,
    val allowRgb565: Boolean,
    val premultipliedAlpha: Boolean,
    val diskCacheKey: String?,
    val headers: Headers,
    val parameters: Parameters,
    val memoryCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy,
)
