package unnamed

import android.widget.EditText
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.AppManager
import java.math.BigDecimal

/** Steps an amount field up or down, never past a bound. */
open class AmountStepper : ViewModel() {

    /** Adds [step] to the field's amount unless that passes [limit] (the maximum). */
    fun increase(field: EditText, step: Double, limit: Double) {
        val text = field.text.toString()
        val current = if (text.isBlank()) BigDecimal.ZERO else BigDecimal.valueOf(NumberUtils.parseAmount(text))
        val next = current.add(BigDecimal.valueOf(step))
        if (next.toDouble() <= limit) {
            field.setText(AppManager.instance.formatAmount(next.toDouble(), null))
        }
    }

    /** Subtracts [step] from the field's amount unless that goes below [limit] (the minimum). */
    fun decrease(field: EditText, step: Double, limit: Double) {
        val text = field.text.toString()
        val current = if (text.isBlank()) BigDecimal.ZERO else BigDecimal.valueOf(NumberUtils.parseAmount(text))
        val next = current.subtract(BigDecimal.valueOf(step))
        if (next.toDouble() >= limit) {
            field.setText(AppManager.instance.formatAmount(next.toDouble(), null))
        }
    }
}
