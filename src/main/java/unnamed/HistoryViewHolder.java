/*
 * Fills one trading-history row of a RecyclerView from a History record. It picks the title,
 * colors, prices, commission and profit from two things: the record's history type (open, close,
 * money, entry or SL/TP) and the mode string in ListSettings. bind first resets the parts of the
 * row that a recycled view may carry over, such as price placeholders and visibility. It then
 * fills the date, id and commission block, then the branch for the record's type, and last the
 * expansion state and reference price. Most branches build the two-color title through
 * setColoredText. Every bind reads the global night mode, the selected language and the
 * commission-as-premium preference, so a row reflects them as they stand when it is bound.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import com.lanredor.arktrader.R;
import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.global.HistoryType;
import com.lanredor.arktrader.data.model.History;
import com.lanredor.arktrader.data.model.Symbol;

import java.math.BigDecimal;
import java.util.Locale;

public final class HistoryViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final HistoryItemBinding binding;
    /**
     * Supplies mode, which bind compares as a plain string against "DEALS_MODE", "CLASSIC_MODE",
     * "POSITION_MODE" and "ORDERS_MODE"; any other value takes the non-deals, non-position path in
     * each branch.
     */
    public final ListSettings settings;

    public HistoryViewHolder(ListSettings settings, HistoryItemBinding binding) {
        super(binding.root);
        this.settings = settings;
        this.binding = binding;
    }

    /**
     * Joins firstText plus a space with secondText. The first part gets the theme text color
     * (primaryLight at night, dayText by day) and the second part gets the given color. The span
     * covers only firstText.length(), so the added space stays uncolored. Callers pass "EURUSD, "
     * as firstText, so the result reads "EURUSD,  Buy 1.00" with two spaces before the second
     * part.
     */
    public static void setColoredText(String firstText, String secondText, TextView textView, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(firstText + " ");
        spannableString.setSpan(new ForegroundColorSpan(AppContext.isNightMode() ? AppContext.context().getColor(R.color.primaryLight) : AppContext.context().getColor(R.color.dayText)), 0, firstText.length(), 0);
        spannableStringBuilder.append(spannableString);
        SpannableString spannableString2 = new SpannableString(secondText);
        spannableString2.setSpan(new ForegroundColorSpan(color), 0, spannableString2.length(), 0);
        spannableStringBuilder.append(spannableString2);
        if (kotlin.text.StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true)) {
            // For Arabic the whole text is aligned opposite.
            spannableStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // SPANNABLE keeps the text as a Spannable, so the color and alignment spans stay attached
        // to the TextView's text.
        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    @SuppressLint({"SetTextI18n"})
    public final void bind(final History history) {
        boolean commissionIsZero;
        boolean openCommissionIsZero;
        // Default title color is the theme text color; branches overwrite it, but money rows of
        // type Adjustment, Bonus or an unknown type keep it.
        int color = AppContext.isNightMode() ? AppContext.context().getColor(R.color.primaryLight) : AppContext.context().getColor(R.color.dayText);
        HistoryItemBinding historyItemBinding = this.binding;
        // Listeners are set again on every bind because a recycled row must act on the History it
        // now shows, not on a previous one.
        historyItemBinding.container.setLongClickable(true);
        historyItemBinding.container.setOnLongClickListener(new HistoryLongClickListener(this, history, 1));
        historyItemBinding.container.setOnClickListener(new BuyClickListener(6, this, history));
        if (AppPreferences.current.getCommissionAsPremium()) {
            historyItemBinding.commissionLabel.setText(R.string.hist_commission_premium);
        } else {
            historyItemBinding.commissionLabel.setText(R.string.hist_commission);
        }
        // Placeholders are reset before the type branches; money rows never set prices, so they
        // keep "---".
        historyItemBinding.openPriceText.setText("---");
        historyItemBinding.closePriceText.setText("---");
        // Prices and their labels are shown again too: a DEALS_MODE bind of this row (recycled,
        // or before a mode switch) may have hidden one pair, and order and SL/TP rows never set
        // their visibility.
        historyItemBinding.openPriceLabel.setVisibility(View.VISIBLE);
        historyItemBinding.openPriceText.setVisibility(View.VISIBLE);
        historyItemBinding.closePriceLabel.setVisibility(View.VISIBLE);
        historyItemBinding.closePriceText.setVisibility(View.VISIBLE);
        // An empty open date makes the row a standalone record: one date with no label, a bare id
        // and only the record's own commission.
        if (history.getOpenDate().length() == 0) {
            historyItemBinding.openDateText.setText("");
            historyItemBinding.openDateText.setVisibility(View.GONE);
            historyItemBinding.dateText.setText(history.getDateTime());
            historyItemBinding.idText.setText(String.valueOf(history.getId()));
            historyItemBinding.commissionText.setText(history.getCommission_2());
        } else {
            // DEALS_MODE shows a single unlabeled date even when an open date exists; other modes
            // show both dates with their labels.
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                historyItemBinding.openDateText.setText("");
                historyItemBinding.openDateText.setVisibility(View.GONE);
                historyItemBinding.dateText.setText(history.getDateTime());
            } else {
                historyItemBinding.openDateText.setVisibility(View.VISIBLE);
                historyItemBinding.openDateText.setText(String.format("%s: %s", AppContext.context().getString(R.string.hist_open_date), history.getOpenDate()));
                historyItemBinding.dateText.setText(String.format("%s: %s", AppContext.context().getString(R.string.hist_date), history.getDateTime()));
            }
            // The id is suffixed with the linked opening position, for example 1234 with open
            // position 1200 gives "1234 (L-#1200)".
            historyItemBinding.idText.setText(history.getId() + " (L-#" + history.getOpenPositionId() + ')');
            // The zero tests use exact double equality on the raw values, while the text shown
            // comes from the formatted _2 getters.
            if (history.getCommission() == 0.0d) {
                commissionIsZero = true;
            } else {
                commissionIsZero = false;
            }
            if (history.getOpenPositionCommission() == 0.0d) {
                openCommissionIsZero = true;
            } else {
                openCommissionIsZero = false;
            }
            // Shows whichever of the closing and opening commissions are non-zero
            String commission;
            // Example: commission "-1.50" and open commission "-0.75" give "-1.50 (O: -0.75)";
            // only the open one non-zero gives "O: -0.75"; both zero give "0.00".
            if (!commissionIsZero && !openCommissionIsZero) {
                commission = history.getCommission_2() + " (O: " + history.getOpenPositionCommission_2() + ")";
            } else if (!openCommissionIsZero) {
                commission = "O: " + history.getOpenPositionCommission_2();
            } else if (!commissionIsZero) {
                commission = history.getCommission_2();
            } else {
                commission = "0.00";
            }
            historyItemBinding.commissionText.setText(commission);
        }
        // The comment line is shown again when non-empty, because a recycled row may have hidden
        // it.
        if (history.getComment().length() == 0) {
            historyItemBinding.commentText.setVisibility(View.GONE);
        } else {
            historyItemBinding.commentText.setText(String.format("%s: %s", AppContext.context().getString(R.string.hist_comment), history.getComment()));
            historyItemBinding.commentText.setVisibility(View.VISIBLE);
        }
        AppManager.Companion stateHolder = AppManager.Companion;
        // Both amounts are formatted once and reused; closeAmount only appears in the OPEN title
        // for DEALS_MODE and CLASSIC_MODE.
        String amount = stateHolder.getInstance().formatAmount(history.getAmount(), null);
        String closeAmount = stateHolder.getInstance().formatAmount(history.getCloseAmount(), null);
        if (history.getHistoryType() == HistoryType.OPEN.getValue()) {
            String label;
            // The type is compared with "Buy" ignoring case; every other type, not only "Sell",
            // takes the sell label and lossRed.
            if (kotlin.text.StringsKt.equals(history.getType(), "Buy", true)) {
                label = AppContext.context().getString(R.string.hist_buy);
                color = AppContext.context().getColor(R.color.profitGreen);
            } else {
                color = AppContext.context().getColor(R.color.lossRed);
                label = AppContext.context().getString(R.string.hist_sell);
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE") || kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "CLASSIC_MODE")) {
                // Example: amount "1.00" and closeAmount "0.50" give "1.00/0.50".
                amount = amount + "/" + closeAmount;
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                String investment = AppContext.context().getString(R.string.hist_investment);
                setColoredText(history.getCurrencyName() + ", ", label + " (" + investment + ") " + amount, historyItemBinding.titleText, color);
            } else {
                String prefix;
                // POSITION_MODE and ORDERS_MODE drop the open prefix, but the joining space stays,
                // so the second part starts with a space, as in " Buy 1.00".
                if (!kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "POSITION_MODE") && !kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "ORDERS_MODE")) {
                    prefix = AppContext.context().getString(R.string.hist_open);
                } else {
                    prefix = "";
                }
                setColoredText(history.getCurrencyName() + ", ", prefix + " " + label + " " + amount, historyItemBinding.titleText, color);
            }
            historyItemBinding.openPriceText.setText(history.getOpenPrice_2());
            // Profit is cleared first, and only POSITION_MODE fills it below, so other modes show
            // no profit on open rows.
            historyItemBinding.profitText.setText("");
            // Any exception while reading the net close price, formatting with the symbol or
            // building the BigDecimal is logged, and bind carries on. The close price then stays
            // "---" and the profit stays blank. new BigDecimal(double) throws
            // NumberFormatException for NaN or infinite values.
            try {
                Log.e("POSITION_MODE error", "bind:history.netClosePrice " + history.getNetClosePrice());
                Log.e("POSITION_MODE error", "bind:history.symbol " + history.getSymbol());
                if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "POSITION_MODE")) {
                    double netClosePrice = history.getNetClosePrice();
                    Symbol symbol = history.getSymbol();
                    historyItemBinding.closePriceText.setText(AppManager.Companion.formatWithDigits(netClosePrice, symbol));
                    historyItemBinding.profitText.setText(stateHolder.getInstance().formatMoney(new BigDecimal(history.getNetProfit()), history.getUserCurrencyBidPrice()));
                    // A strictly positive net profit is green; zero or negative is red.
                    if (history.getNetProfit() > 0.0d) {
                        historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.profitGreen));
                    } else {
                        historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.lossRed));
                    }
                }
            } catch (Exception e) {
                Log.e("POSITION_MODE error", "bind: " + e.getMessage());
            }
            // A comment containing "transfer" (any case) replaces the title built above in every
            // mode. The new title is the transfer label and the plain amount, without the close
            // amount, in lossRed.
            if (kotlin.text.StringsKt.contains(history.getComment(), "transfer", true)) {
                int transferColor = AppContext.context().getColor(R.color.lossRed);
                setColoredText(history.getCurrencyName() + ", ", AppContext.context().getString(R.string.hist_transfer) + " " + AppManager.Companion.getInstance().formatAmount(history.getAmount(), null), historyItemBinding.titleText, transferColor);
            }
            // Labels are reset to the open and close wording because a DEALS_MODE bind of this
            // recycled row may have set both to the generic price label.
            historyItemBinding.openPriceLabel.setText(AppContext.context().getString(R.string.hist_open_price));
            historyItemBinding.closePriceLabel.setText(AppContext.context().getString(R.string.hist_close_price));
            historyItemBinding.openPriceLabel.setVisibility(View.VISIBLE);
            historyItemBinding.openPriceText.setVisibility(View.VISIBLE);
            historyItemBinding.closePriceLabel.setVisibility(View.VISIBLE);
            historyItemBinding.closePriceText.setVisibility(View.VISIBLE);
            // In DEALS_MODE an open deal shows only its open price, under the generic price label.
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                historyItemBinding.openPriceLabel.setText(AppContext.context().getString(R.string.hist_price));
                historyItemBinding.closePriceLabel.setText(AppContext.context().getString(R.string.hist_price));
                historyItemBinding.openPriceLabel.setVisibility(View.VISIBLE);
                historyItemBinding.openPriceText.setVisibility(View.VISIBLE);
                historyItemBinding.closePriceLabel.setVisibility(View.GONE);
                historyItemBinding.closePriceText.setVisibility(View.GONE);
            }
        } else if (history.getHistoryType() == HistoryType.CLOSE.getValue()) {
            // With commission-as-premium on, the formatted commissions are added back into the
            // shown profit, skipping any that read "---". Example: closeProfit 10.0 with open
            // commission "-1.50" and commission "-1.50" becomes 10.0 - 1.5 - 1.5 = 7.0. The profit
            // color and text below use this adjusted value.
            double closeProfit = history.getCloseProfit();
            if (AppPreferences.current.getCommissionAsPremium()) {
                if (!kotlin.text.StringsKt.equals(history.getOpenPositionCommission_2(), "---", true)) {
                    closeProfit = Double.parseDouble(history.getOpenPositionCommission_2()) + closeProfit;
                }
                if (!kotlin.text.StringsKt.equals(history.getCommission_2(), "---", true)) {
                    closeProfit += Double.parseDouble(history.getCommission_2());
                }
            }
            // Zero profit counts as a loss and is colored lossRed.
            if (closeProfit > 0.0d) {
                historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.profitGreen));
            } else {
                historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.lossRed));
            }
            String formattedCloseAmount = stateHolder.getInstance().formatAmount(history.getCloseAmount(), null);
            historyItemBinding.profitText.setText(stateHolder.getInstance().formatMoney(new BigDecimal(closeProfit), history.getUserCurrencyBidPrice()));
            String label;
            // In ORDERS_MODE and DEALS_MODE the side is flipped to the closing deal's direction. A
            // closed Buy is shown as Sell in lossRed, and a closed Sell as Buy in profitGreen.
            // Other modes keep the position's own side.
            if (kotlin.text.StringsKt.equals(history.getType(), "Buy", true)) {
                label = AppContext.context().getString(R.string.hist_buy);
                color = AppContext.context().getColor(R.color.profitGreen);
                if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "ORDERS_MODE") && history.getHistoryType() == HistoryType.CLOSE.getValue()
                        || kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                    label = AppContext.context().getString(R.string.hist_sell);
                    color = AppContext.context().getColor(R.color.lossRed);
                }
            } else {
                label = AppContext.context().getString(R.string.hist_sell);
                color = AppContext.context().getColor(R.color.lossRed);
                if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "ORDERS_MODE") && history.getHistoryType() == HistoryType.CLOSE.getValue()
                        || kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                    label = AppContext.context().getString(R.string.hist_buy);
                    color = AppContext.context().getColor(R.color.profitGreen);
                }
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                String profitLabel = AppContext.context().getString(R.string.hist_profit);
                // Deals title example: "EURUSD, " then the label, the profit label in parentheses
                // and the close amount, as in "Sell (Profit) 1.00".
                setColoredText(history.getCurrencyName() + ", ", label + " (" + profitLabel + ")" + ' ' + formattedCloseAmount, historyItemBinding.titleText, color);
            } else {
                // Only ORDERS_MODE drops the close prefix; the leading space before the label
                // stays either way.
                String prefix = kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "ORDERS_MODE") ? "" : AppContext.context().getString(R.string.hist_close);
                setColoredText(history.getCurrencyName() + ", ", prefix + ' ' + label + ' ' + formattedCloseAmount, historyItemBinding.titleText, color);
            }
            historyItemBinding.openPriceText.setText(history.getOpenPrice_2());
            historyItemBinding.closePriceText.setText(history.getClosePrice_2());
            // The transfer override here uses the close amount, where the OPEN branch uses the
            // amount.
            if (kotlin.text.StringsKt.contains(history.getComment(), "transfer", true)) {
                int transferColor = AppContext.context().getColor(R.color.lossRed);
                setColoredText(history.getCurrencyName() + ", ", AppContext.context().getString(R.string.hist_transfer) + " " + formattedCloseAmount, historyItemBinding.titleText, transferColor);
            }
            historyItemBinding.openPriceLabel.setText(AppContext.context().getString(R.string.hist_open_price));
            historyItemBinding.closePriceLabel.setText(AppContext.context().getString(R.string.hist_close_price));
            historyItemBinding.openPriceLabel.setVisibility(View.VISIBLE);
            historyItemBinding.openPriceText.setVisibility(View.VISIBLE);
            historyItemBinding.closePriceLabel.setVisibility(View.VISIBLE);
            historyItemBinding.closePriceText.setVisibility(View.VISIBLE);
            // In DEALS_MODE a closing deal shows only its close price, under the generic price
            // label, which mirrors the open branch.
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                historyItemBinding.closePriceLabel.setText(AppContext.context().getString(R.string.hist_price));
                historyItemBinding.openPriceLabel.setText(AppContext.context().getString(R.string.hist_price));
                historyItemBinding.openPriceLabel.setVisibility(View.GONE);
                historyItemBinding.openPriceText.setVisibility(View.GONE);
                historyItemBinding.closePriceLabel.setVisibility(View.VISIBLE);
                historyItemBinding.closePriceText.setVisibility(View.VISIBLE);
            }
        } else if (history.getHistoryType() == HistoryType.MONEY.getValue()) {
            // Money rows show the raw amount as profit; CreditOut and Withdrawal rewrite it
            // negated further down.
            historyItemBinding.profitText.setText(stateHolder.getInstance().formatMoney(new BigDecimal(history.getAmount()), history.getUserCurrencyBidPrice()));
            String label;
            // The switch matches the type case-sensitively, while the later checks ignore case. A
            // type in another case therefore gets an empty label here, but may still get its title
            // from those checks.
            switch (history.getType()) {
                case "CreditOut":
                    label = AppContext.context().getString(R.string.hist_credit_out);
                    color = AppContext.context().getColor(R.color.lossRed);
                    break;
                case "Deposit":
                    label = AppContext.context().getString(R.string.hist_deposit);
                    color = AppContext.context().getColor(R.color.profitGreen);
                    break;
                case "Adjustment":
                    label = AppContext.context().getString(R.string.hist_adjustment);
                    break;
                case "Bonus":
                    label = AppContext.context().getString(R.string.hist_bonus);
                    break;
                case "Withdrawal":
                    label = AppContext.context().getString(R.string.hist_withdrawal);
                    color = AppContext.context().getColor(R.color.lossRed);
                    break;
                case "CreditIn":
                    label = AppContext.context().getString(R.string.hist_credit_in);
                    color = AppContext.context().getColor(R.color.profitGreen);
                    break;
                case "Credit":
                    label = AppContext.context().getString(R.string.hist_credit);
                    color = AppContext.context().getColor(R.color.profitGreen);
                    break;
                default:
                    label = "";
                    break;
            }
            // A transfer comment appends the transfer label and forces green. The CreditIn,
            // CreditOut and Withdrawal checks below run afterwards and set their own color again,
            // so a Withdrawal transfer still ends up red.
            if (kotlin.text.StringsKt.contains(history.getComment(), "transfer", true)) {
                label = String.format("%s (%s)", label, AppContext.context().getString(R.string.hist_transfer));
                color = AppContext.context().getColor(R.color.profitGreen);
            }
            historyItemBinding.titleText.setText(label);
            // CreditIn and CreditOut titles are set again without any transfer suffix, so for
            // these types that suffix never shows.
            if (kotlin.text.StringsKt.equals(history.getType(), "CreditIn", true)) {
                historyItemBinding.titleText.setText(AppContext.context().getString(R.string.hist_credit_in));
                color = AppContext.context().getColor(R.color.profitGreen);
            } else if (kotlin.text.StringsKt.equals(history.getType(), "CreditOut", true)) {
                historyItemBinding.titleText.setText(AppContext.context().getString(R.string.hist_credit_out));
                color = AppContext.context().getColor(R.color.lossRed);
                // The amount is negated for display, for example 250.0 becomes -250.0. Its
                // formatted text then starts with "-", which the sign check below turns red.
                historyItemBinding.profitText.setText(stateHolder.getInstance().formatMoney(new BigDecimal(history.getAmount() * -1.0d), history.getUserCurrencyBidPrice()));
            } else if (kotlin.text.StringsKt.equals(history.getType(), "Withdrawal", true)) {
                color = AppContext.context().getColor(R.color.lossRed);
                historyItemBinding.profitText.setText(stateHolder.getInstance().formatMoney(new BigDecimal(history.getAmount() * -1.0d), history.getUserCurrencyBidPrice()));
            }
            // Premium wording replaces the title for the four listed types; it is applied after
            // all earlier title settings, so it wins over them.
            if (AppPreferences.current.getCommissionAsPremium()) {
                if (kotlin.text.StringsKt.equals(history.getType(), "Deposit", true)) {
                    historyItemBinding.titleText.setText(R.string.hist_deposit_premium);
                }
                if (kotlin.text.StringsKt.equals(history.getType(), "Withdrawal", true)) {
                    historyItemBinding.titleText.setText(R.string.hist_withdrawal_premium);
                }
                if (kotlin.text.StringsKt.equals(history.getType(), "CreditIn", true)) {
                    historyItemBinding.titleText.setText(R.string.hist_credit_in_premium);
                }
                if (kotlin.text.StringsKt.equals(history.getType(), "CreditOut", true)) {
                    historyItemBinding.titleText.setText(R.string.hist_credit_out_premium);
                }
            }
            // The money title is plain text, so its color is set on the whole TextView rather than
            // through spans.
            historyItemBinding.titleText.setTextColor(color);
            try {
                // The profit color comes from the formatted text itself: a leading "-" gives
                // lossRed, and anything else, including an empty string, gives profitGreen.
                String profit = historyItemBinding.profitText.getText().toString();
                if (!kotlin.text.StringsKt.startsWith(profit, "-", false)) {
                    historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.profitGreen));
                } else {
                    historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.lossRed));
                }
            } catch (NumberFormatException ignored) {
            }
            // Price texts stay "---" for money rows; only the labels are reset, to the generic
            // price label in DEALS_MODE.
            historyItemBinding.closePriceLabel.setText(AppContext.context().getString(R.string.hist_close_price));
            historyItemBinding.openPriceLabel.setText(AppContext.context().getString(R.string.hist_open_price));
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "DEALS_MODE")) {
                historyItemBinding.closePriceLabel.setText(AppContext.context().getString(R.string.hist_price));
                historyItemBinding.openPriceLabel.setText(AppContext.context().getString(R.string.hist_price));
            }
        } else if (history.getHistoryType() == HistoryType.ENTRY.getValue() || history.getHistoryType() == HistoryType.SLTP.getValue()) {
            // Entry and SL/TP rows reuse the open and close price slots for the stop-loss and
            // take-profit prices, and show each only when it is above zero.
            if (history.getOrderSLPrice() > 0.0d) {
                historyItemBinding.openPriceText.setText(history.getOrderSLPrice_2());
            } else {
                historyItemBinding.openPriceText.setText("---");
            }
            if (history.getOrderTPPrice() > 0.0d) {
                historyItemBinding.closePriceText.setText(history.getOrderTpPrice());
            } else {
                historyItemBinding.closePriceText.setText("---");
            }
            if (history.getHistoryType() == HistoryType.ENTRY.getValue()) {
                String label;
                // Order types are matched exactly; an unknown type gets an empty label and keeps
                // the theme text color.
                switch (history.getType()) {
                    case "Buy Stop":
                        color = AppContext.context().getColor(R.color.profitGreen);
                        label = AppContext.context().getString(R.string.hist_buy_stop);
                        break;
                    case "Buy Limit":
                        color = AppContext.context().getColor(R.color.profitGreen);
                        label = AppContext.context().getString(R.string.hist_buy_limit);
                        break;
                    case "Sell Limit":
                        color = AppContext.context().getColor(R.color.lossRed);
                        label = AppContext.context().getString(R.string.hist_sell_limit);
                        break;
                    case "Sell Stop":
                        color = AppContext.context().getColor(R.color.lossRed);
                        label = AppContext.context().getString(R.string.hist_sell_stop);
                        break;
                    default:
                        label = "";
                        break;
                }
                historyItemBinding.titleText.setText(history.getCurrencyName() + ", " + label + ' ' + amount + " @" + history.getOpenPrice_2());
                // Title example: "EURUSD, " then the order label, the amount and the open price,
                // as in "Buy Limit 1.00 @1.23450".
                setColoredText(history.getCurrencyName() + ", ", label + " " + amount + " @" + history.getOpenPrice_2(), historyItemBinding.titleText, color);
            } else {
                // SL/TP rows have no side, so the second part of the title also uses the theme
                // text color.
                String label = AppContext.context().getString(R.string.hist_sltp);
                historyItemBinding.titleText.setText(history.getCurrencyName() + ", " + label + " " + amount);
                setColoredText(history.getCurrencyName() + ", ", label + " " + amount, historyItemBinding.titleText, color);
            }
            // Deleted orders show "filled" (green) when the lower-cased comment contains "filled",
            // and "cancelled" (red) otherwise; orders that are not deleted keep a blank profit.
            historyItemBinding.profitText.setText("");
            if (history.getDeleted()) {
                if (kotlin.text.StringsKt.contains(history.getComment().toLowerCase(), "filled", false)) {
                    historyItemBinding.profitText.setText(AppContext.context().getString(R.string.hist_filled));
                    historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.profitGreen));
                } else {
                    historyItemBinding.profitText.setText(AppContext.context().getString(R.string.hist_cancelled));
                    historyItemBinding.profitText.setTextColor(AppContext.context().getColor(R.color.lossRed));
                }
            }
        }
        // Right gravity is applied only for Arabic; it works alongside the opposite alignment span
        // that setColoredText adds.
        if (kotlin.text.StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true)) {
            historyItemBinding.titleText.setGravity(Gravity.RIGHT);
        }
        // The expanded flag lives on the History object, so a row's expansion follows its record
        // when views are recycled.
        if (history.isExpanded()) {
            historyItemBinding.detailsLayout.setVisibility(View.VISIBLE);
        } else {
            historyItemBinding.detailsLayout.setVisibility(View.GONE);
        }
        // The reference price appears only on close rows outside POSITION_MODE. Its decimals come
        // from the symbol, or 6 when there is no symbol. Example: 5 digits and a price of 1.234567
        // build "%.5f", which gives "1.23457". Locale.US keeps '.' as the decimal separator.
        if (kotlin.jvm.internal.Intrinsics.areEqual((String) this.settings.mode, "POSITION_MODE")) {
            historyItemBinding.refPriceText.setVisibility(View.GONE);
            historyItemBinding.refPriceLabel.setVisibility(View.GONE);
        } else if (history.getHistoryType() == HistoryType.CLOSE.getValue()) {
            historyItemBinding.refPriceText.setVisibility(View.VISIBLE);
            historyItemBinding.refPriceLabel.setVisibility(View.VISIBLE);
            Object decimalDigits;
            if (history.getSymbol() == null) {
                decimalDigits = "6";
            } else {
                decimalDigits = history.getSymbol().getDecimalDigits();
            }
            historyItemBinding.refPriceText.setText(String.format(Locale.US, "%." + decimalDigits + 'f', Double.valueOf(history.getRefCurrencyPrice())));
        } else {
            historyItemBinding.refPriceText.setVisibility(View.GONE);
            historyItemBinding.refPriceLabel.setVisibility(View.GONE);
        }
    }
}
