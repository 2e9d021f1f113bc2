/*
 * Builds the code-entry dialog's binding by inflating its layout detached and finding the input
 * field by its id.
 */
package unnamed

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.lanredor.arktrader.R

/** View binding of R.layout.dialog_verify_code: the two-factor code field. */
class VerifyCodeDialogBinding(val root: LinearLayout, val input: EditText) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): VerifyCodeDialogBinding {
            // With a null parent and attachToRoot false, inflate returns the layout's own root,
            // which the cast requires to be a LinearLayout.
            val view = inflater.inflate(R.layout.dialog_verify_code, null, false) as LinearLayout
            return VerifyCodeDialogBinding(view, view.findViewById(R.id.verify_code_input))
        }
    }
}
