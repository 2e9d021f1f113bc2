package unnamed

import com.lanredor.arktrader.R
import java.util.Locale

/** The account statement: every entry of the loaded history. */
class StatementFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.STATEMENT

    override val titleRes: Int = R.string.drawer_statement

    override fun rows(): List<String> {
        return HistoryRepository.items.map {
            it.dateTime + "  " + it.type + "  " + it.currencyName + "  " + String.format(Locale.US, "%,.2f", it.amount) +
                "  " + String.format(Locale.US, "%,.2f", it.closeProfit)
        }
    }
}
