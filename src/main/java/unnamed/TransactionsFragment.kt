package unnamed

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.HistoryType
import com.lanredor.arktrader.data.model.History
import java.util.Locale

/** The money transactions (deposits, withdrawals, credit, bonus) of the account's history, asked of the backend each time it shows. */
class TransactionsFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.TRANSACTIONS

    override val titleRes: Int = R.string.drawer_transactions

    /** The account's history, as last loaded. */
    private var entries: List<History> = emptyList()

    override fun rows(): List<String> {
        return entries.filter { it.historyType == HistoryType.MONEY.value }.map {
            it.dateTime + "  " + it.type + "  " + String.format(Locale.US, "%,.2f", it.amount) + "  " + it.comment
        }
    }

    override fun load() {
        HistoryRepository.loadAll { entries = it; refresh() }
    }
}
