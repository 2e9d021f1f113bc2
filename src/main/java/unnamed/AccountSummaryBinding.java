/*
 * Holds the views of the account summary panel so code can reach each one by name. Nothing here
 * inflates, finds or changes a view. The caller looks up every view and passes it to the
 * constructor, and each field keeps exactly what was passed, null included. The class shows no
 * figures itself; it only groups the panel's rows, labels and values in one place.
 */
package unnamed;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of the account summary panel that the main layout includes: its rows, then a label
 * and a value per figure, in the argument order MainActivity.onCreate uses.
 */
public final class AccountSummaryBinding {
    /**
     * The five containing rows come first, in the same order as the constructor's first five
     * parameters.
     */
    public final ConstraintLayout summaryRow;
    public final ConstraintLayout detailsRowTop;
    public final ConstraintLayout detailsRowMiddle;
    public final ConstraintLayout detailsRowBottom;
    public final ConstraintLayout detailsRowExtra;
    /**
     * Labels and values run in the same order, so a figure's label and its value share a prefix,
     * for example balanceLabel and balanceValue.
     */
    public final TextView accountLabel;
    public final TextView assetsLabel;
    public final TextView balanceLabel;
    public final TextView bonusLabel;
    public final TextView creditLabel;
    public final TextView equityLabel;
    public final TextView freeMarginLabel;
    public final TextView requiredMarginLabel;
    public final TextView marginLevelLabel;
    public final TextView totalPLLabel;
    public final TextView totalValuesLabel;
    public final TextView usedMarginLabel;
    /**
     * Value views follow in the label order. requiredMarginValue and usedMarginValue are two
     * separate views, and so are their labels.
     */
    public final TextView accountValue;
    public final TextView assetsValue;
    public final TextView balanceValue;
    public final TextView bonusValue;
    public final TextView creditValue;
    public final TextView equityValue;
    public final TextView freeMarginValue;
    public final TextView requiredMarginValue;
    public final TextView marginLevelValue;
    public final TextView totalPLValue;
    public final TextView totalValuesValue;
    public final TextView usedMarginValue;

    /**
     * All 29 parameters are positional, and every one after the fifth is a TextView. Two swapped
     * arguments therefore still compile and silently put a view in the wrong field, so every call
     * must follow the field order above.
     */
    public AccountSummaryBinding(ConstraintLayout summaryRow, ConstraintLayout detailsRowTop, ConstraintLayout detailsRowMiddle,
            ConstraintLayout detailsRowBottom, ConstraintLayout detailsRowExtra, TextView accountLabel, TextView
            assetsLabel, TextView balanceLabel, TextView bonusLabel, TextView creditLabel, TextView equityLabel,
            TextView freeMarginLabel, TextView requiredMarginLabel, TextView marginLevelLabel, TextView
            totalPLLabel, TextView totalValuesLabel, TextView usedMarginLabel, TextView accountValue, TextView
            assetsValue, TextView balanceValue, TextView bonusValue, TextView creditValue, TextView equityValue,
            TextView freeMarginValue, TextView requiredMarginValue, TextView marginLevelValue, TextView
            totalPLValue, TextView totalValuesValue, TextView usedMarginValue) {
        // These are plain assignments with no checks, so a null argument leaves its field null
        // until something reads it.
        this.summaryRow = summaryRow;
        this.detailsRowTop = detailsRowTop;
        this.detailsRowMiddle = detailsRowMiddle;
        this.detailsRowBottom = detailsRowBottom;
        this.detailsRowExtra = detailsRowExtra;
        this.accountLabel = accountLabel;
        this.assetsLabel = assetsLabel;
        this.balanceLabel = balanceLabel;
        this.bonusLabel = bonusLabel;
        this.creditLabel = creditLabel;
        this.equityLabel = equityLabel;
        this.freeMarginLabel = freeMarginLabel;
        this.requiredMarginLabel = requiredMarginLabel;
        this.marginLevelLabel = marginLevelLabel;
        this.totalPLLabel = totalPLLabel;
        this.totalValuesLabel = totalValuesLabel;
        this.usedMarginLabel = usedMarginLabel;
        this.accountValue = accountValue;
        this.assetsValue = assetsValue;
        this.balanceValue = balanceValue;
        this.bonusValue = bonusValue;
        this.creditValue = creditValue;
        this.equityValue = equityValue;
        this.freeMarginValue = freeMarginValue;
        this.requiredMarginValue = requiredMarginValue;
        this.marginLevelValue = marginLevelValue;
        this.totalPLValue = totalPLValue;
        this.totalValuesValue = totalValuesValue;
        this.usedMarginValue = usedMarginValue;
    }
}
