package unnamed

import android.graphics.Bitmap
import coil.request.ImageRequest

/** Stands for coil's internal RequestService: which bitmap configs a request may use. */
class RequestService {
    companion object {
        /** A hardware bitmap only suits a request that allows hardware bitmaps. */
        fun isConfigValidForHardware(request: ImageRequest, config: Bitmap.Config): Boolean {
            return config != Bitmap.Config.HARDWARE || request.allowHardware
        }
    }
}
