package unnamed

/** The profit calculator's view model: the amount field's stepping. */
class CalculatorViewModel : AmountStepper()
