package unnamed

import android.content.DialogInterface
import com.lanredor.arktrader.view.fragment.TwoFactorFragment

/** Kind 0: the setup dialog was cancelled; the screen shows the unchanged state again. */
class FragmentCancelListener(private val fragment: TwoFactorFragment, private val kind: Int) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        fragment.refreshState()
    }
}
