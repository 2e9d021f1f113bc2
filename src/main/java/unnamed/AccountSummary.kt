package unnamed

import com.lanredor.arktrader.data.global.PosType

/** The account figures that the main screen's summary panel shows. */
object AccountSummary {

    /** One account's money figures, in the account's currency; [accountId] 0 means none yet. */
    class Account {
        var accountId: Long = 0L
        var balance: Double = 0.0
        var credit: Double = 0.0
        var bonus: Double = 0.0
        var usedMargin: Double = 0.0
        /** The profit or loss of the open positions. */
        var totalPL: Double = 0.0
        /** The market value of the open positions. */
        var totalValues: Double = 0.0
        var assetsValue: Double = 0.0
        var freeMargin: Double = 0.0
        var equity: Double = 0.0
        /** Equity over used margin, in percent. */
        var marginLevel: Double = 0.0
    }

    /** The figures of the account in use. */
    var account = Account()

    /**
     * The margin the open positions require, by their symbols' terms: a percentage of the position's
     * value (type 2) or a fixed amount per unit (otherwise), the sell terms for sell positions.
     */
    fun requiredMargin(): Double {
        return TradeRegistry.positions.sumOf { trade ->
            val policy = trade.script.currencyPolicy ?: return@sumOf 0.0
            val sell = trade.posType == PosType.SELL.value
            val type = if (sell) policy.sellRequiredMarginType else policy.requiredMarginTypeId
            val margin = if (sell) policy.sellRequiredMargin else policy.requiredMargin
            if (type == 2) {
                trade.posAmount * trade.script.contractSize * trade.posPrice * margin / 100.0
            } else {
                trade.posAmount * margin
            }
        }
    }

    /**
     * Works out the figures that follow from balance, credit, bonus and the positions: equity, the
     * used and free margin, the margin level (0 with no margin used) and the assets.
     */
    fun recalculate() {
        account.usedMargin = requiredMargin()
        account.equity = account.balance + account.credit + account.bonus + account.totalPL
        account.freeMargin = account.equity - account.usedMargin
        account.marginLevel = if (account.usedMargin == 0.0) 0.0 else account.equity / account.usedMargin * 100.0
        account.assetsValue = account.balance + account.totalValues
    }
}
