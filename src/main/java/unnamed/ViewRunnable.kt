package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** A step run on a view; kind 1 shows the soft keyboard for it. */
class ViewRunnable(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        if (kind == 1) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, 0)
        }
    }
}
