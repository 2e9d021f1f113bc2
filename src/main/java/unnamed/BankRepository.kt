package unnamed

import com.lanredor.arktrader.data.model.Bank
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import retrofit2.Call

/** The banks open for deposits, the branches where souk items can be collected, and the requests that load them. */
object BankRepository {

    /** The enabled banks, as last loaded. */
    @JvmField
    val banks = ArrayList<Bank>()

    /** The branches, as last loaded. */
    @JvmField
    val branches = ArrayList<Bank>()

    /** The bank list request in flight. */
    lateinit var mGetBankCall: Call<GetBanksResponse>

    /** The branch list request in flight. */
    lateinit var mGetBranchCall: Call<GetBanksResponse>
}
