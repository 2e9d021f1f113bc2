package unnamed

import android.app.Activity
import android.content.DialogInterface

/** Kind 8: the OK button of the booking-done dialog, which closes the dialog and then the screen. */
class DialogButtonListener(val activity: Activity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 8) activity.finish()
    }
}
