package unnamed

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.HistoryType
import java.util.Locale

/** The money transactions (deposits, withdrawals) of the loaded history. */
class TransactionsFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.TRANSACTIONS

    override val titleRes: Int = R.string.drawer_transactions

    override fun rows(): List<String> {
        return HistoryRepository.items.filter { it.historyType == HistoryType.MONEY.value }.map {
            it.dateTime + "  " + it.type + "  " + String.format(Locale.US, "%,.2f", it.amount) + "  " + it.comment
        }
    }
}
