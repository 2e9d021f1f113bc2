package unnamed

/** A new-order form: its amount steps through [viewModel]. */
interface TradeForm {
    val viewModel: AmountStepper
}
