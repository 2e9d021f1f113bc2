package unnamed

import android.content.DialogInterface

/** A dialog button that closes the dialog (kinds 2, 4, 8, 29: the message and confirm dialogs). */
class DialogClickListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
