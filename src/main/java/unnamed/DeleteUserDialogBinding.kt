/*
 * Inflates the delete-user dialog layout with no parent and pairs its root with its password
 * field, which the caller shows and reads.
 */
package unnamed

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.lanredor.arktrader.R

/** View binding of R.layout.dialog_delete_user: the password that confirms deleting the user. */
class DeleteUserDialogBinding(val root: LinearLayout, val input: EditText) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DeleteUserDialogBinding {
            // With no parent, the root's own layout params are dropped until the dialog hosting it
            // adds them.
            val view = inflater.inflate(R.layout.dialog_delete_user, null, false) as LinearLayout
            return DeleteUserDialogBinding(view, view.findViewById(R.id.delete_user_input))
        }
    }
}
