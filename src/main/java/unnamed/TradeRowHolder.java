/*
 * Fills one RecyclerView row from a Trade, which is shown as an open position when its ticket ID
 * is positive and as a pending order otherwise. fillPositionCell and fillOrderCell set every view
 * in the row. updateWithPayload rebuilds only the parts named by the keys of a change Bundle,
 * taking the trade from the adapter's list. The shared bind methods and getTradeColor build the
 * coloured title, price, stop-loss and take-profit text. Type 5 orders look up their linked
 * position through AppManager.findTradeByTicket, and all strings and colours come from
 * AppContext.context().
 */
package unnamed;

import com.lanredor.arktrader.data.global.PosType;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanredor.arktrader.R;
import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.model.Symbol;
import com.lanredor.arktrader.data.model.Trade;
import com.lanredor.arktrader.view.adapter.TradeAdapter;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;

public final class TradeRowHolder extends RecyclerView.ViewHolder {

    public final String decimalPattern;

    /**
     * The adapter supplies listState.items for payload updates and is handed to the click listener
     * that each payload update installs.
     */
    public final TradeAdapter adapter;
    public final TradeRowViews views;


    /**
     * views.root goes to the superclass and becomes this holder's itemView, so the row's views
     * must already be inflated when the holder is built.
     */
    public TradeRowHolder(TradeAdapter adapter, TradeRowViews views) {
        super(views.root);

        this.adapter = adapter;
        this.views = views;
        this.decimalPattern = "#,###.00";
    }


    /**
     * A positive ticket ID is tested first, so a trade with both a ticket ID and an order ID is
     * coloured as a position. Position type 1 is green, 2 is red, and any other type throws.
     * Orders are coloured by order type. A trade with neither ID positive gets 0, which as an ARGB
     * colour int is fully transparent.
     */
    public static int getTradeColor(Trade trade) {
        Context context = AppContext.context();

        if (trade.getTicketID() > 0) {
            return switch (trade.getPosType()) {
                case 1 -> context.getColor(R.color.ArkGreen); 
                case 2 -> context.getColor(R.color.ArkRed);
                default -> throw new IllegalArgumentException("Invalid trade type");
            };
        }

        if (trade.getOrderId() > 0) {
            int orderColor;

            switch (trade.getOrderType()) {
                // Order types 1 and 2 share green and types 3 and 4 share red; any type outside 1
                // to 6 reaches the default branch and throws.
                case 1, 2 -> orderColor = context.getColor(R.color.ArkGreen);
                case 3, 4 -> orderColor = context.getColor(R.color.ArkRed);
                // Type 5 takes the colour of the position it is linked to through getPosTicketID,
                // and is green when that position is not found in AppManager.
                case 5 -> {
                    Trade tradePos = AppManager.Companion.findTradeByTicket(trade.getPosTicketID());

                    if (tradePos != null)
                        switch (tradePos.getPosType()) {
                            case 1 -> orderColor = context.getColor(R.color.ArkGreen);
                            case 2 -> orderColor = context.getColor(R.color.ArkRed);
                            default ->
                                    throw new IllegalArgumentException("Invalid position type for SLTP order");
                        }
                    else
                        orderColor = context.getColor(R.color.ArkGreen);
                }
                // Type 6 is red when it carries an open position ID above 0, and green otherwise.
                case 6 -> {
                    if (trade.getOpenPositionId() > 0)
                        orderColor = context.getColor(R.color.ArkRed);
                    else
                        orderColor = context.getColor(R.color.ArkGreen);
                }
                default -> throw new IllegalArgumentException("Invalid order type");
            }

            return orderColor;
        }

        return 0;
    }


    /**
     * Builds the order title as "name, label". The name part is white, or soft white in RTL
     * layouts, and the label takes getTradeColor. The label depends on the order type: below 5 it
     * is the limit-type string; 6 is the AutoTrading string with getPositionForRobo in brackets; 5
     * or any type above 6 is the StopLP string, with the linked position's type in brackets only
     * if that position is found.
     */
    public void bindSymbolAndType(Trade trade) {
        Symbol symbol = trade.getScript();

        int colorCode = getTradeColor(trade);

        String left = symbol.getName() + ",";

        String right;

        // The checks run in order, so type 5 and any unlisted type above 6 both end in the StopLP
        // branch.
        if (trade.getOrderType() < 5) {
            right = trade.getStringFromLimitType();
        } else if (trade.getOrderType() == 6) {
            Context context = AppContext.context();
            String label = context.getString(R.string.AutoTrading);
            right = label + " (" + trade.getPositionForRobo() + ")";
        } else {
            Context context = AppContext.context();
            String label = context.getString(R.string.StopLP);
            Trade tradePos = AppManager.Companion.findTradeByTicket(trade.getPosTicketID());

            if (tradePos != null) {
                String typeLabel = tradePos.getPositionType();
                right = label + " (" + typeLabel + ")";
            } else
                right = label;
        }

        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

        // The trailing space is appended but the white span stops at left.length(), so the space
        // carries no colour span.
        SpannableString script = new SpannableString(left + " ");

        int whiteColor = AppContext.isRtl()
            ? AppContext.context().getColor(R.color.ArkWhiteSoft)
            : AppContext.context().getColor(R.color.ArkWhite);

        script.setSpan(new ForegroundColorSpan(whiteColor), 0, left.length(), 0);
        titleBuilder.append(script);

        SpannableString coloredLabel = new SpannableString(right);
        // The label span is measured on coloredLabel itself because it is appended after the name,
        // and span offsets are relative to that string.
        coloredLabel.setSpan(new ForegroundColorSpan(colorCode), 0, coloredLabel.length(), 0);
        titleBuilder.append(coloredLabel);

        // The language check ignores case, so "AR" also matches. The opposite alignment spans the
        // whole title and does not depend on the isRtl test that picks the name colour.
        if (kotlin.text.StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true))
            titleBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0,
                titleBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        views.titleView.setText(titleBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * For orders the price view shows the live market price. Types 1 and 2 show ask, types 3 and 4
     * show bid, and type 6 shows ask when it has an open position ID, bid otherwise. Other types
     * follow the linked position: bid for BUY and ask for SELL. When there is no positive position
     * ticket, no linked trade is found, or its type is neither BUY nor SELL, the view keeps the
     * text and colour it already had.
     */
    public void bindPrice(Trade trade) {
        Symbol symbol = trade.getScript();

        if (trade.getOrderType() == 1 || trade.getOrderType() == 2) {
            views.priceView.setText(AppManager.Companion.formatWithDigits(symbol.getAskWithSpread(), symbol));
            // Each branch colours the text by the change status of the same side (ask or bid) that
            // it displays.
            views.priceView.setTextColor(trade.getScript().getTextColor(trade.getScript().getAskChangeStatus()));
        } else if (trade.getOrderType() == 3 || trade.getOrderType() == 4) {
            views.priceView.setText(AppManager.Companion.formatWithDigits(symbol.getBidWithSpread(), symbol));
            views.priceView.setTextColor(trade.getScript().getTextColor(trade.getScript().getBidChangeStatus()));
        } else if (trade.getOrderType() == 6) {
            if (trade.getOpenPositionId() > 0) {
                views.priceView.setText(AppManager.Companion.formatWithDigits(trade.getScript().getAskWithSpread(), symbol));
                views.priceView.setTextColor(trade.getScript().getTextColor(trade.getScript().getAskChangeStatus()));
            } else {
                views.priceView.setText(AppManager.Companion.formatWithDigits(trade.getScript().getBidWithSpread(), symbol));
                views.priceView.setTextColor(trade.getScript().getTextColor(trade.getScript().getBidChangeStatus()));
            }
        } else {
            if (trade.getPosTicketID() > 0) {
                Trade tradePos = AppManager.Companion.findTradeByTicket(trade.getPosTicketID());

                if (tradePos != null)
                    if (tradePos.getPosType() == PosType.BUY.getValue()) {
                        views.priceView.setText(AppManager.Companion.formatWithDigits(trade.getScript().getBidWithSpread(), symbol));
                        views.priceView.setTextColor(trade.getScript().getTextColor(trade.getScript().getBidChangeStatus()));
                    } else if (tradePos.getPosType() == PosType.SELL.getValue()) {
                        views.priceView.setText(AppManager.Companion.formatWithDigits(trade.getScript().getAskWithSpread(), symbol));
                        views.priceView.setTextColor(trade.getScript().getTextColor(trade.getScript().getAskChangeStatus()));
                    }
            }
        }
    }

    /**
     * A stop loss of exactly 0.0 is shown as "---". Any other value is formatted with the symbol's
     * decimal digits under Locale.US, so the separator is always a dot. For example, 5 digits and
     * an SL of 1.1 build "%.5f" and show "1.10000".
     */
    public void bindStopLoss(Trade trade) {
        Symbol symbol = trade.getScript();

        String noStopLossLabel = "---";

        views.stopLossView.setText((trade.getSL() == 0.0)
            ? noStopLossLabel
            : String.format(Locale.US, "%." + symbol.getDecimalDigits() + "f", trade.getSL())
        );
    }

    /**
     * Follows the same rules as bindStopLoss, applied to the take-profit value and view.
     */
    public void bindTakeProfit(Trade trade) {
        Symbol symbol = trade.getScript();

        String noTakeProfitLabel = "---";

        views.takeProfitView.setText((trade.getTP() == 0.0)
            ? noTakeProfitLabel
            : String.format(Locale.US, "%." + symbol.getDecimalDigits() + "f", trade.getTP())
        );
    }


    /**
     * Builds the position title like bindSymbolAndType, but the coloured label is the position
     * type followed by the amount still open. For example, a position amount of 10 with 4 closed
     * shows 6.
     */
    public void bindPositionTitle(Trade trade) {
        Symbol symbol = trade.getScript();

        int colorCode = getTradeColor(trade);

        String left = symbol.getName() + ",";
        // The remaining amount is computed before formatting, so formatAmount receives the
        // difference rather than the gross amount.
        String right = (
            trade.getPositionType() +
                " " +
            AppManager.Companion.getInstance().formatAmount(trade.getPosAmount()-trade.getPosClosedAmount(), null)
        );

        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

        SpannableString script = new SpannableString(left + " ");

        int whiteColor = AppContext.isRtl()
            ? AppContext.context().getColor(R.color.ArkWhiteSoft)
            : AppContext.context().getColor(R.color.ArkWhite);

        script.setSpan(new ForegroundColorSpan(whiteColor), 0, left.length(), 0);
        titleBuilder.append(script);

        SpannableString coloredLabel = new SpannableString(right);
        coloredLabel.setSpan(new ForegroundColorSpan(colorCode), 0, coloredLabel.length(), 0);
        titleBuilder.append(coloredLabel);

        if (kotlin.text.StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true))
            titleBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0,
                    titleBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        views.titleView.setText(titleBuilder, TextView.BufferType.SPANNABLE);
    }


    /**
     * Binds a pending order: stop loss, take profit, market price, title, then details, ID, date
     * and the optional expiry and comment. The commission view is set to a fixed placeholder
     * because the order path has no commission value.
     */
    @SuppressLint("SetTextI18n")
    public void fillOrderCell(Trade order) {
        order.getScript();

        bindStopLoss(order);
        bindTakeProfit(order);
        bindPrice(order);

        // Form and set trade name
        bindSymbolAndType(order);

        // Orders have no commission
        String noCommissionLabel = "---";
        views.commissionView.setText(noCommissionLabel);

        // Type 5 details read "amount For open-amount UnitPosition ticket" when the linked trade
        // has managed orders; otherwise the open amount is left out. The linked trade is looked up
        // in TradeStore here but in AppManager for the title and price.
        if (order.getOrderType() == 5) {
            Trade tradeSlTp = AppManager.Companion.findTradeByTicket(order.getPosTicketID());

            if (tradeSlTp != null && tradeSlTp.getMManageOrdersList() != null
                    && !tradeSlTp.getMManageOrdersList().isEmpty()) {
                views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(order.getOrderAmount(), null)
                    + " " + AppContext.context().getString(R.string.For) + " " +
                    AppManager.Companion.getInstance().formatAmount(tradeSlTp.getPosOpenAmount(), null) + " " +
                    AppContext.context().getString(R.string.UnitPosition) + " " + order.getPosTicketID());
            } else {
                views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(order.getOrderAmount(), null)
                    + " " + AppContext.context().getString(R.string.UnitPosition) +
                    " " + order.getPosTicketID());
            }
        } else if (order.getOrderType() == 6) {
            if (order.getOpenPositionId() > 0) {
                views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(order.getOrderAmount(), null)
                        + " " + AppContext.context().getString(R.string.UnitPosition) +
                        " " + order.getOpenPositionId());
            } else {
                views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(order.getOrderAmount(), null)
                        + " " + AppContext.context().getString(R.string.At) + " " +
                        String.format(Locale.US, "%." + order.getScript().getDecimalDigits() + "f",  order.getOrderPrice()));

            }
        } else {
            views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(order.getOrderAmount(), null)
                    + " " + AppContext.context().getString(R.string.At) + " " +
                    String.format(Locale.US,
                "%." + order.getScript().getDecimalDigits() + "f",
                        order.getOrderPrice()));
        }

        // Form and set id
        views.idView.setText(String.valueOf(order.getOrderId()));

        // Form and set trade date
        views.dateView.setText(order.getOrderDate());

        // An empty expiry string hides the view. Otherwise the Expiry resource is used as a format
        // string that takes the expiry date as its one argument.
        if (order.getExpiryDate().isEmpty()) {
            views.expiryView.setVisibility(View.GONE);
        } else {
            views.expiryView.setVisibility(View.VISIBLE);
            String expiryLabel = AppContext.context().getString(R.string.Expiry);

            views.expiryView.setText(String.format(expiryLabel, order.getExpiryDate()));
        }

        // The Comment resource is likewise a format string with the comment as its one argument,
        // and an empty comment hides the view.
        if (order.getOrderComment().isEmpty()) {
            views.commentView.setVisibility(View.GONE);
        } else {
            views.commentView.setVisibility(View.VISIBLE);
            String comment = AppContext.context().getString(R.string.Comment);

            views.commentView.setText(String.format(comment, order.getOrderComment()));
        }
    }

    /**
     * Binds an open position. Here the price view shows profit or loss through bindProfit, not a
     * market price. The details view shows "open price ⇢ current price", where the current price
     * is bid for a BUY position and ask for any other type. For example, BUY with 2 digits, an
     * open price of 1.5 and a bid of 1.623 shows "1.50 ⇢ 1.62".
     */
    @SuppressLint("SetTextI18n")
    public void fillPositionCell(Trade trade) {
        Symbol symbol = trade.getScript();

        bindPositionTitle(trade);

        new DecimalFormat(this.decimalPattern);

        // Form and set commission value
        if (trade.getCommission() == 0.0) {
            // Zero commission is formatted as it is. Any non-zero commission is negated first, so
            // a stored 2.5 is displayed as -2.5.
            views.commissionView.setText(AppManager.Companion.getInstance().formatCurrencyValue(trade.getCommission(), trade.getUserCurrencyBidPrice()));
        } else if (trade.getCommission() > -1 && trade.getCommission() < 1) {
            views.commissionView.setText(AppManager.Companion.getInstance().formatCurrencyValue(
                    trade.getCommission() * -1,
                    trade.getUserCurrencyBidPrice()));
        } else {
            views.commissionView.setText(AppManager.Companion.getInstance().formatCurrencyValue(trade.getCommission() * -1,
                    trade.getUserCurrencyBidPrice()));
        }

        bindProfit(trade);

        views.detailsView.setText(String.format(Locale.US,
            "%." + trade.getScript().getDecimalDigits() + "f",
                trade.getPosPrice())
                + " ⇢ " +
            String.format(Locale.US,
            "%." + trade.getScript().getDecimalDigits() + "f",
                (trade.getPosType() == PosType.BUY.getValue())
                    ? symbol.getBidWithSpread()
                    : symbol.getAskWithSpread()));

        // Form and set position id
        views.idView.setText(String.valueOf(trade.getTicketID()));

        // Form and set trade date
        views.dateView.setText(trade.getPosDate());

        // The stored SL and TP strings are shown only when the position has managed orders; an
        // empty list shows "---".
        if (!trade.getMManageOrdersList().isEmpty()) {
            views.stopLossView.setText(trade.getStrSL());
        } else {
            views.stopLossView.setText("---");
        }
        if (!trade.getMManageOrdersList().isEmpty()) {
            views.takeProfitView.setText(trade.getStrTP());
        } else {
            views.takeProfitView.setText("---");
        }

        // Positions never show an expiry, so the view is hidden on every position bind. This also
        // clears an expiry left on the row when it last held an order.
        views.expiryView.setVisibility(View.GONE);

        if (trade.getPosComment().isEmpty()) {
            views.commentView.setVisibility(View.GONE);
        } else {
            views.commentView.setVisibility(View.VISIBLE);
            String comment = AppContext.context().getString(R.string.Comment);

            views.commentView.setText(String.format(comment, trade.getPosComment()));
        }
    }

    /**
     * The text is formatted through formatCurrencyValue with the user-currency bid price. The
     * colour is green only for a result strictly above 0, so a P/L of exactly 0 is shown in red.
     */
    public void bindProfit(Trade trade) {
        if (trade.getPl() > -1 && trade.getPl() < 1) {
            views.priceView.setText(AppManager.Companion.getInstance().formatCurrencyValue(
                trade.getPl(), trade.getUserCurrencyBidPrice())
            );
        } else {
            views.priceView.setText(AppManager.Companion.getInstance().formatCurrencyValue(
                trade.getPl(), trade.getUserCurrencyBidPrice())
            );
        }
        if (trade.getPl() > 0)
            views.priceView.setTextColor(AppContext.context().getColor(R.color.ArkGreen));
        else
            views.priceView.setTextColor(AppContext.context().getColor(R.color.ArkRed));
    }

    /**
     * Applies a partial update. The trade is read from adapter.listState.items at the given
     * position and cast to Trade, so the position must be a valid index in that list. Each key in
     * the Bundle selects which views to rebuild; null and unknown keys are skipped, and the values
     * stored under the keys are never read.
     */
    @SuppressLint("SetTextI18n")
    public void updateWithPayload(Bundle payload, int position) {
        Trade trade = (Trade) adapter.listState.items.get(position);
        Symbol symbol = trade.getScript();

        boolean isPosition = trade.getTicketID() > 0;

        Iterator<String> iterator = payload.keySet().iterator();

        String key;

        while (iterator.hasNext()) {
            key = iterator.next();
            if (key != null)
                switch (key) {
                    // Rebuilds the details text with the same rules as fillPositionCell for
                    // positions and fillOrderCell for orders, so the two places must change
                    // together.
                    case "CurrentPrice" -> {
                        if (isPosition) {
                            views.detailsView.setText(
                                    String.format(Locale.US, "%." + symbol.getDecimalDigits() + "f", trade.getPosPrice())
                                    + " ⇢ " +
                                    String.format(Locale.US, "%." + symbol.getDecimalDigits() + "f", (trade.getPosType() == PosType.BUY.getValue())
                                    ? symbol.getBidWithSpread()
                                    : symbol.getAskWithSpread())
                            );
                        } else {
                            if (trade.getOrderType() == 5) {
                                Trade tradeSlTp = AppManager.Companion.findTradeByTicket(trade.getPosTicketID());

                                if (tradeSlTp != null && tradeSlTp.getMManageOrdersList() != null
                                        && !tradeSlTp.getMManageOrdersList().isEmpty()) {
                                    views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(trade.getOrderAmount(), null) +
                                            " " + AppContext.context().getString(R.string.For) + " " +
                                            AppManager.Companion.getInstance().formatAmount(tradeSlTp.getPosOpenAmount(), null) +
                                            " " + AppContext.context().getString(R.string.UnitPosition) +
                                            " " + trade.getPosTicketID());
                                } else {
                                    views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(trade.getOrderAmount(), null) +
                                            " " + AppContext.context().getString(R.string.UnitPosition) +
                                            " " + trade.getPosTicketID());
                                }
                            } else if (trade.getOrderType() == 6 && trade.getOpenPositionId() > 0) {
                                views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(trade.getOrderAmount(), null) +
                                        " " + AppContext.context().getString(R.string.UnitPosition) +
                                        " " + trade.getOpenPositionId());
                            } else {
                                views.detailsView.setText(AppManager.Companion.getInstance().formatAmount(trade.getOrderAmount(), null) +
                                        " " + AppContext.context().getString(R.string.At) + " " +
                                        String.format(Locale.US,
                                                "%." + trade.getScript().getDecimalDigits() +
                                                        "f", trade.getOrderPrice()));
                            }
                        }
                    }
                    // Positions rebind their profit. Orders rebind their price instead, because
                    // for orders the price view holds the market price.
                    case "PL" -> {
                        if (isPosition) bindProfit(trade); else bindPrice(trade);
                    }
                    case "OrderAmount" -> bindSymbolAndType(trade);
                    // An amount change rebuilds whichever title matches the row kind, since
                    // positions show the remaining amount in the title.
                    case "PosAmount" -> {
                        if (isPosition) bindPositionTitle(trade); else bindSymbolAndType(trade);
                    }
                    // Positions take the stored TP string, or "---" when there are no managed
                    // orders, while orders reformat their own TP value.
                    case "orderTpPrice" -> {
                        if (isPosition) {
                            views.takeProfitView.setText((trade.getMManageOrdersList().isEmpty())
                                    ? "---"
                                    : trade.getStrTP()
                            );
                        }
                        if (!isPosition) bindTakeProfit(trade);
                    }
                    case "orderSLPrice" -> {
                        if (isPosition) {
                            if (!trade.getMManageOrdersList().isEmpty()) {
                                views.stopLossView.setText(trade.getStrSL());
                            } else {
                                views.stopLossView.setText("---");
                            }
                        }
                        if (!isPosition) bindStopLoss(trade);
                    }
                    default -> {
                    }
                }
        }

        // A new click listener is installed after every payload update. It is bound to the trade
        // just read from the list, so clicks act on the current item at this position.
        views.root.setOnClickListener(new TradeClickListener(adapter, trade, 0));
    }
}
