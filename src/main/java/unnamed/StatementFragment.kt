package unnamed

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.History
import java.util.Locale

/** The account statement: every entry of the account's history, asked of the backend each time it shows. */
class StatementFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.STATEMENT

    override val titleRes: Int = R.string.drawer_statement

    /** The account's history, as last loaded. */
    private var entries: List<History> = emptyList()

    override fun rows(): List<String> {
        return entries.map {
            it.dateTime + "  " + it.type + "  " + it.currencyName + "  " + String.format(Locale.US, "%,.2f", it.amount) +
                "  " + String.format(Locale.US, "%,.2f", it.closeProfit)
        }
    }

    override fun load() {
        HistoryRepository.loadAll { entries = it; refresh() }
    }
}
