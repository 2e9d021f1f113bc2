/*
 * Repeats one step of change on an amount field for as long as the timer runs. The countdown lasts
 * Long.MAX_VALUE ms and ticks at the delay held in delayRef when the timer is built. Each of the
 * four constructors records a kind from 0 to 3 for its target type. onTick casts target back by
 * that kind and then either calls the target viewModel's increase or decrease, or, for
 * DoTradeActivity, changes the field itself within limit. For kinds 0 to 2 a tick can also divide
 * the shared delayRef value by 10 and restart the countdown, and onFinish puts delayRef back to
 * 100.
 */
package unnamed

import android.icu.math.BigDecimal
import android.os.CountDownTimer
import android.widget.EditText
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.view.DoTradeActivity
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class ValueRepeatTimer : CountDownTimer {
        /**
         * 0 for TradeForm, 1 for TradeEditForm, 2 for DoTradeActivity, 3 for
         * ProfitCalculatorFragment; onTick's when picks both its branch and its cast from this
         * value.
         */
        val kind:Int
        /**
         * Shared by reference with the caller, so the value divided in onTick and reset in
         * onFinish is also seen outside this timer.
         */
        val delayRef:Ref.LongRef
        /**
         * Only "+" means increase; any other string decreases.
         */
        val sign:String
        val target:Any
        val amountField:EditText
        val step:Double
        /**
         * An upper bound when sign is "+", a lower bound otherwise.
         */
        val limit:Double
        
        /**
         * The tick interval is delayRef.element as read at this point; the super call does not see
         * later changes to delayRef.
         */
        constructor(delayRef:Ref.LongRef, sign:String, target:TradeForm, amountField:EditText, step:Double, limit:Double):super(Long.MAX_VALUE, delayRef.element) {
            this.kind = 0
            this.delayRef = delayRef
            this.sign = sign
            this.target = target
            this.amountField = amountField
            this.step = step
            this.limit = limit
        }
        constructor(delayRef:Ref.LongRef, sign:String, target:TradeEditForm, amountField:EditText, step:Double, limit:Double):super(Long.MAX_VALUE, delayRef.element) {
            this.kind = 1
            this.delayRef = delayRef
            this.sign = sign
            this.target = target
            this.amountField = amountField
            this.step = step
            this.limit = limit
        }
        /**
         * Takes target, amountField and sign in a different order from the other constructors;
         * kind 2 sends ticks to the DoTradeActivity branch.
         */
        constructor(delayRef:Ref.LongRef, target:DoTradeActivity,
                    amountField:EditText, sign:String, step:Double, limit:Double
        ):super(Long.MAX_VALUE, delayRef.element) {
            this.kind = 2
            this.delayRef = delayRef
            this.sign = sign
            this.target = target
            this.amountField = amountField
            this.step = step
            this.limit = limit
        }
        
        constructor(delayRef:Ref.LongRef, sign:String, target:ProfitCalculatorFragment, amountField:EditText, step:Double, limit:Double):super(Long.MAX_VALUE, delayRef.element) {
            this.kind = 3
            this.delayRef = delayRef
            this.sign = sign
            this.target = target
            this.amountField = amountField
            this.step = step
            this.limit = limit
        }

        /**
         * Every kind resets the shared delay to 100, whatever value it had been divided down to.
         */
        override fun onFinish() {
            when(this.kind){
                0-> delayRef.element = 100
                1-> delayRef.element = 100
                else-> delayRef.element = 100
            }
        }
        /**
         * millisUntilFinished is used only to get the seconds within the current minute for the
         * speed-up check.
         */
        override fun onTick(millisUntilFinished:Long) {
            val sign = this.sign
            val delayRef = this.delayRef
            val target = this.target
            when(this.kind) {
                // Seconds minus whole minutes leaves the seconds within the minute, 0 to 59. For
                // example, 61000 ms gives 61 − 60 = 1, which passes, while 115000 ms gives 115 −
                // 60 = 55, which does not.
                0->{if(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                    - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            millisUntilFinished
                        )
                    ) <= 52){
                    // The delay shrinks only while it is above 1, so 100 goes to 10, then to 1,
                    // and then stops; start() restarts the countdown from its full length.
                    if (delayRef.element > 1){
                        delayRef.element = delayRef.element / 10;
                        start();
                    }
                }
                    // One step per tick through the form's viewModel, with step and limit passed
                    // on unchanged.
                    if(sign == "+")
                        (target as TradeForm).viewModel.increase(amountField, step, limit)
                    else
                        (target as TradeForm).viewModel.decrease(amountField, step, limit)}
                // The same speed-up check and step as kind 0, but against TradeEditForm.
                1->{if(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                    - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            millisUntilFinished
                        )
                    ) <= 52){
                    if (delayRef.element > 1){
                        delayRef.element = delayRef.element / 10;
                        start();
                    }
                }
                    if(sign == "+")
                        (target as TradeEditForm).viewModel.increase(amountField, step, limit)
                    else
                        (target as TradeEditForm).viewModel.decrease(amountField, step, limit)}
                3->{
                    // The calculator's amount: one step per tick within the policy's bounds; the
                    // field's watcher recomputes the profit.
                    if(sign == "+")
                        (target as ProfitCalculatorFragment).viewModel.increase(amountField, step, limit)
                    else
                        (target as ProfitCalculatorFragment).viewModel.decrease(amountField, step, limit)}
                else->{(target as DoTradeActivity).updateInputField(amountField, true)
                    // Kind 2 first hands the field to updateInputField, then runs the same
                    // speed-up check before changing the amount itself.
                    if(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                        - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                millisUntilFinished
                            )
                        ) <= 52){
                        if (delayRef.element > 1){
                            delayRef.element = delayRef.element / 10
                            start();
                        }
                    }
                    // prepareAmountChange runs on every tick in both directions, even when the
                    // amount then stays as it is.
                    if(sign == "+") {
                        (target).prepareAmountChange()
                        val amountValue = amountField.text.toString()
                        // Empty text is skipped. The limit is checked before adding and the sum
                        // kept within it, so amount 9.5 with step 1 and limit 10 becomes 10.
                        if (amountValue.isNotEmpty() && NumberUtils.parseAmount(amountValue) < limit) {
                            // The text is parsed again as a BigDecimal for the sum, separately
                            // from the parseAmount check.
                            val updatedAmountAsBigDecimal = android.icu.math.BigDecimal(amountValue)
                                .add(android.icu.math.BigDecimal(step))
                            amountField.setText(
                                AppManager.instance.formatAmount(
                                    minOf(updatedAmountAsBigDecimal.toDouble(), limit),
                                    null
                                )
                            )
                        }
                    }
                    else {
                        (target).prepareAmountChange()
                        val amountValue = amountField.text.toString()
                        // Mirror of the "+" branch: the limit acts as a lower bound, checked
                        // before subtracting and kept after it.
                        if (amountValue.isNotEmpty() && NumberUtils.parseAmount(amountValue) > limit) {
                            val updatedAmountAsBigDecimal =
                                android.icu.math.BigDecimal(amountValue).subtract(
                                    android.icu.math.BigDecimal(step)
                                )
                            // Amount 0.5 with step 1 and limit 0 gives −0.5, which maxOf raises to
                            // 0; the result is formatted with a null second argument, as in the
                            // "+" branch.
                            amountField.setText(
                                AppManager.instance.formatAmount(
                                    maxOf(updatedAmountAsBigDecimal.toDouble(), limit),
                                    null
                                )
                            )
                        }
                    }}
            }
        }
    }
