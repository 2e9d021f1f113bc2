/*
 * Handles taps on the trade-action buttons of the deals fragment, with the branch fixed by the
 * action code given at construction. Codes 0, 2, 3 and 5 dismiss the dialog if it is present, then
 * call the fragment's openDoTrade with an ActionType value and the trade. Code 1, code 4 and every
 * other code dismiss the dialog and show an AlertDialog asking for confirmation. Its Yes button
 * passes the fragment and trade to a ConfirmClickListener, and its No button uses
 * DialogClickListener variant 4. No confirmation appears once the fragment has no activity.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.global.ActionType;
import com.lanredor.arktrader.data.model.Trade;
import com.lanredor.arktrader.view.fragment.DealsFragment;

import java.util.Locale;

public final class TradeActionClickListener implements View.OnClickListener {
    /**
     * Picks the onClick branch: 0 close position, 1 confirm close, 2 close by hedge, 3 manage, 4
     * confirm cancel, 5 update. Any other value asks to confirm order execution.
     */
    public final int action;
    /**
     * May be null only for codes 0, 2, 3 and 5, which check it; codes 1 and 4 and the default
     * branch call dismiss on it without a check.
     */
    public final ThemedAlertDialog dialog;
    public final Trade trade;
    public final DealsFragment fragment;

    public TradeActionClickListener(ThemedAlertDialog alertDialog, Trade trade, DealsFragment dealsFragment, int action) {
        this.action = action;
        this.fragment = dealsFragment;
        this.trade = trade;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        DealsFragment dealsFragment = this.fragment;
        Trade trade = this.trade;
        ThemedAlertDialog dialog = this.dialog;
        switch (this.action) {
            case 0:
                if (dialog != null) {
                    dialog.dismiss();
                }
                dealsFragment.openDoTrade(ActionType.CLOSE_POSITION.getValue(), trade);
                return;
            case 1: {
                // Dismissed before the confirmation is built, so the action dialog closes even
                // when no confirmation can be shown.
                dialog.dismiss();
                String template = dealsFragment.getString(R.string.close_position_confirm);
                // The script name is the template's single argument; with a template "Close %s?"
                // and script "GOLD", the message reads "Close GOLD?".
                String message = String.format(template, trade.getScript().getName());
                FragmentActivity activity = dealsFragment.getActivity();
                // getActivity is null when the fragment is not attached, and the branch then
                // returns without showing a dialog.
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String title = dealsFragment.getString(R.string.confirm_dialog_title);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    // Yes uses ConfirmClickListener variant 2; No uses DialogClickListener variant
                    // 4, as in the other confirmations.
                    builder.setPositiveButton(dealsFragment.getString(R.string.confirm_dialog_yes), new ConfirmClickListener(dealsFragment, trade, 2));
                    builder.setNegativeButton(dealsFragment.getString(R.string.confirm_dialog_no), new DialogClickListener(4));
                    builder.show();
                    return;
                }
                return;
            }
            case 2:
                if (dialog != null) {
                    dialog.dismiss();
                }
                dealsFragment.openDoTrade(ActionType.CLOSE_BY_HEDGE.getValue(), trade);
                return;
            case 3:
                if (dialog != null) {
                    dialog.dismiss();
                }
                dealsFragment.openDoTrade(ActionType.MANAGE_POSITION.getValue(), trade);
                return;
            case 4: {
                dialog.dismiss();
                String limitType = trade.getStringFromLimitType();
                String message;
                // Order type 5 ends the message with the position ticket; any other type ends it
                // with the formatted order price.
                if (trade.getOrderType() == 5) {
                    message = String.format(dealsFragment.getString(R.string.cancel_order_confirm) + "%s, %s, %s, %s " + dealsFragment.getString(R.string.order_position_ticket) + " %s",
                            trade.getOrderId(), trade.getScript().getName(), limitType,
                            AppManager.Companion.getInstance().formatAmount(trade.getOrderAmount(), null), trade.getPosTicketID());
                } else {
                    // The five args fill the %s slots left to right, so they must stay in this
                    // order: order id, script name, limit type, amount, price.
                    String template = dealsFragment.getString(R.string.cancel_order_confirm) + "%s, %s, %s, %s " + dealsFragment.getString(R.string.order_at_price) + " %s";
                    Object[] args = new Object[5];
                    args[0] = trade.getOrderId();
                    args[1] = trade.getScript().getName();
                    args[2] = limitType;
                    AppManager state = AppManager.Companion.getInstance();
                    args[3] = state.formatAmount(trade.getOrderAmount(), null);
                    args[4] = state.formatAmount(trade.getOrderPrice(), null);
                    message = String.format(template, args);
                }
                FragmentActivity activity = dealsFragment.getActivity();
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String title = dealsFragment.getString(R.string.confirm_dialog_title);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(dealsFragment.getString(R.string.confirm_dialog_yes), new ConfirmClickListener(dealsFragment, trade, 1));
                    builder.setNegativeButton(dealsFragment.getString(R.string.confirm_dialog_no), new DialogClickListener(4));
                    builder.show();
                    return;
                }
                return;
            }
            case 5:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A position ticket above 0 picks the SL/TP update; a ticket of 0 or below picks
                // the entry update.
                if (trade.getPosTicketID() > 0L) {
                    dealsFragment.openDoTrade(ActionType.UPDATE_SLTP.getValue(), trade);
                    return;
                } else {
                    dealsFragment.openDoTrade(ActionType.UPDATE_ENTRY.getValue(), trade);
                    return;
                }
            default: {
                // Reached for any action code outside 0 to 5; it asks the user to confirm
                // executing the order.
                dialog.dismiss();
                String limitType = trade.getStringFromLimitType();
                // The multiplier and the unit name both come from the script's amount unit id, so
                // the scaled amount and its unit label match.
                Double multiplier = AmountUnits.getMultiplier(trade.getScript().getAmountUnitId());
                // a zero multiplier would break the division below
                if (multiplier.equals(0.0)) {
                    // With the fallback of 1, the raw order amount is shown unchanged.
                    multiplier = 1.0;
                }
                String unitName = AmountUnits.getUnitName(trade.getScript().getAmountUnitId());
                String message;
                // Order type 5 gets a four-slot message with no price; other types append the
                // order_at_price text and the price.
                if (trade.getOrderType() == 5) {
                    message = String.format(dealsFragment.getString(R.string.execute_managed_order_confirm) + " %s, %s, %s (%s) ", trade.getScript().getName(),
                            limitType,
                            AppManager.Companion.getInstance().formatAmount(trade.getOrderAmount() / multiplier, null), unitName);
                } else {
                    String template = dealsFragment.getString(R.string.execute_order_confirm) + " %s, %s, %s (%s) " + dealsFragment.getString(R.string.order_at_price) + " %s";
                    Object[] args = new Object[5];
                    args[0] = trade.getScript().getName();
                    args[1] = limitType;
                    // Scales the amount to display units: an order amount of 200000 with
                    // multiplier 100000 reaches formatAmount as 2.0.
                    args[2] = AppManager.Companion.getInstance().formatAmount(trade.getOrderAmount() / multiplier, null);
                    args[3] = unitName;
                    // Builds a pattern such as "%.2f" from the script's decimal digits, so with 2
                    // digits 1.23456 becomes "1.23". Locale.US keeps a dot as the decimal
                    // separator on every device locale.
                    args[4] = String.format(Locale.US, "%." + trade.getScript().getDecimalDigits() + "f", trade.getOrderPrice());
                    message = String.format(template, args);
                }
                FragmentActivity activity = dealsFragment.getActivity();
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String title = dealsFragment.getString(R.string.confirm_dialog_title);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(dealsFragment.getString(R.string.confirm_dialog_yes), new ConfirmClickListener(dealsFragment, trade, 0));
                    builder.setNegativeButton(dealsFragment.getString(R.string.confirm_dialog_no), new DialogClickListener(4));
                    builder.show();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Stores the same four fields as the first constructor; only the order of the trade and
     * fragment parameters differs.
     */
    public TradeActionClickListener(ThemedAlertDialog alertDialog, DealsFragment dealsFragment, Trade trade, int action) {
        this.action = action;
        this.dialog = alertDialog;
        this.fragment = dealsFragment;
        this.trade = trade;
    }
}
