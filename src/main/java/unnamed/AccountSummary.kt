package unnamed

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
}
