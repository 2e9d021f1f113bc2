package unnamed

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository

/**
 * The check box of a quote row in edit mode: it puts the symbol on the watch list (checked) or
 * takes it off. Kinds 3 and 4 are the advanced list's extended and compact rows, 5 and 6 the
 * simple list's landscape and portrait rows; all do the same. A checked symbol moves to the
 * front of the symbol list, which is then saved.
 */
class CheckClickListener(
    val holder: RecyclerView.ViewHolder,
    val symbol: Symbol,
    val adapter: RecyclerView.Adapter<*>,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val checked = (v as? CompoundButton)?.isChecked ?: !symbol.isChecked
        symbol.isChecked = checked
        val symbols = SymbolRepository.symbols()
        val stored = symbols.firstOrNull { it.id == symbol.id }
        if (stored != null) {
            stored.isChecked = checked
            if (checked) {
                symbols.remove(stored)
                symbols.add(0, stored)
            }
        }
        SymbolRepository.persist()
    }
}
