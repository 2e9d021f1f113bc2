package unnamed

/** An order-edit form: its amount steps through [viewModel]. */
interface TradeEditForm {
    val viewModel: AmountStepper
}
