package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.lanredor.arktrader.data.model.History

/** How the history list shows its entries: [mode] is DEALS_MODE, CLASSIC_MODE, POSITION_MODE or ORDERS_MODE. */
class ListSettings(@JvmField var mode: Any = "DEALS_MODE")

/** A long press on a history row (kind 1): the row's title and id are copied to the clipboard. */
class HistoryLongClickListener(val holder: HistoryViewHolder, val history: History, val kind: Int) :
    View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val context = v?.context ?: return false
        val text = holder.binding.titleText.text.toString() + " #" + history.id
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("history", text))
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        return true
    }
}
