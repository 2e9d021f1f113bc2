package unnamed

/** Press and hold on a calculator price button (0/1 open price +/-, 2/3 close price +/-). */
class PriceStepTouchListener(task: PriceStepTask, kind: Int) : RepeatTouchListener(task, kind)
