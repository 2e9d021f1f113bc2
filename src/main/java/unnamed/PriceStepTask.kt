package unnamed

import android.os.CountDownTimer
import android.widget.EditText
import com.lanredor.arktrader.view.fragment.SettingsFragment
import java.math.BigDecimal
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Hold-to-repeat stepper of a number field: each tick adds ("+") or subtracts one step while the
 * stepped value stays on the near side of [limit]. The calculator steps prices by the selected symbol's
 * last digit; the settings' default amount steps by 1.
 */
class PriceStepTask private constructor(
    val delayRef: Ref.LongRef,
    val sign: String?,
    val host: Any,
    val field: EditText?,
    val limit: Double
// Runs until cancelled: half of Long.MAX_VALUE, as the timer adds it to the clock.
) : CountDownTimer(Long.MAX_VALUE / 2, delayRef.element) {

    constructor(delayRef: Ref.LongRef, sign: String?, fragment: ProfitCalculatorFragment, field: EditText?, limit: Double) :
        this(delayRef, sign, fragment as Any, field, limit)

    constructor(delayRef: Ref.LongRef, sign: String, fragment: SettingsFragment, field: EditText, limit: Double) :
        this(delayRef, sign, fragment as Any, field, limit)

    override fun onTick(millisUntilFinished: Long) {
        val field = field ?: return
        val text = field.text.toString()
        val digits: Int
        val step: BigDecimal
        if (host is ProfitCalculatorFragment && host.symbols.isNotEmpty()) {
            digits = host.symbols[host.symbolIndex].decimalDigits
            step = BigDecimal.ONE.movePointLeft(digits)
        } else {
            digits = 2
            step = BigDecimal.ONE
        }
        val current = text.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val next = if (sign == "+") current.add(step) else current.subtract(step)
        if (if (sign == "+") next.toDouble() > limit else next.toDouble() < limit) return
        field.setText(String.format(Locale.US, "%.${digits}f", next.toDouble()))
        field.setSelection(field.text.length)
    }

    override fun onFinish() {
        delayRef.element = 100
    }
}
