package unnamed

import android.media.MediaPlayer

/** Frees an event sound's player once the sound has played. */
class SoundCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        mp.release()
    }
}
