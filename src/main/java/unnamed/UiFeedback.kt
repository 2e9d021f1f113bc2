package unnamed

import android.media.AudioManager
import android.media.ToneGenerator

/** Short feedback to the user that an action finished. */
object UiFeedback {
    /** Plays a short confirmation tone. */
    @JvmStatic
    fun notifyCompleted() {
        try {
            ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_ACK, 150)
        } catch (e: RuntimeException) {
            // No audio output: the confirmation dialog alone tells the user.
        }
    }
}
