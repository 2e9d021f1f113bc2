package unnamed

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View

/** Press and hold on a +/- button: the timer steps the value while the finger is down. */
open class RepeatTouchListener(val timer: CountDownTimer, val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view.isPressed = true
                timer.start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.isPressed = false
                timer.cancel()
                timer.onFinish()
            }
        }
        return true
    }
}
