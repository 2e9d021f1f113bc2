/*
 * Fills a RecyclerView with either alert rows or mail rows. The variant set by the constructor
 * picks which, and every adapter method switches on it. Rows are read from items, which the mail
 * constructor points at the same list object as allItems. For alerts, getItemViewType returns the
 * item type's ordinal, and onCreateViewHolder turns that into an alert row or a header row.
 * onBindViewHolder then writes the hit date, status icon, coloured title and checkbox. For mails
 * it binds subject, date, sender and a read marker. Row clicks go to a ClickListener built from
 * the bound position and this adapter.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.global.AlertConditionType;
import com.lanredor.arktrader.data.global.AlertPriceType;
import com.lanredor.arktrader.data.global.AlertPriceTypePhysical;
import com.lanredor.arktrader.data.global.AlertType;
import com.lanredor.arktrader.data.model.Alert;
import com.lanredor.arktrader.data.model.Mail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class AlertMailAdapter extends RecyclerView.Adapter implements Filterable {

    // 0 binds alerts, any other value binds mails
    public final int variant;
    /**
     * Full list handed to the mail constructor; items starts out as this same object, so edits to
     * the list show through both fields until items is reassigned.
     */
    public ArrayList allItems;
    public AlertListener listener;
    /**
     * Filter query; the mail constructor starts it empty.
     */
    public String filterText;
    /**
     * Rows that are counted and bound; every position passed to the adapter indexes this list.
     */
    public ArrayList items;

    /**
     * Alert variant; only variant is set here, and allItems, items, listener and filterText stay
     * null until assigned. getItemCount calls items.size(), so items must be non-null before the
     * view asks for a count.
     */
    public AlertMailAdapter() {
        this.variant = 0;
    }

    /**
     * Mail variant: the list and click callback are stored, and items aliases the given list
     * rather than copying it.
     */
    public AlertMailAdapter(ArrayList mailList, AlertListener callback) {
        this.variant = 1;
        this.allItems = mailList;
        this.filterText = "";
        this.items = this.allItems;
        this.listener = callback;
    }

    @Override
    public final Filter getFilter() {
        // The filter gets this adapter plus a mode code: 1 for alerts and 5 for mails.
        switch (this.variant) {
            case 0:
                return new AlertFilter(this, 1);
            default:
                return new AlertFilter(this, 5);
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList;
        // Both branches read items, so the count is items.size() in either variant.
        switch (this.variant) {
            case 0:
                arrayList = this.items;
                break;
            default:
                arrayList = this.items;
                break;
        }
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Alert rows use the ordinal of their item type, which onCreateViewHolder expects to be 0,
        // 1 or 2. Mail rows fall back to RecyclerView's default type, 0.
        switch (this.variant) {
            case 0:
                return ((Alert) this.items.get(position)).getItemType().ordinal();
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
                String detailText = "";
                // Holders other than AlertViewHolder or EmptyViewHolder are left unbound.
                if (holder instanceof AlertViewHolder) {
                    final AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
                    Object item = this.items.get(position);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                    final Alert alert = (Alert) item;
                    // A null or empty hit date shows the label followed by N/A, and no parsing is
                    // tried.
                    if (alert.getHitDate() == null || alert.getHitDate().length() == 0) {
                        alertViewHolder.binding.subtitleView.setText(AppContext.context().getString(R.string.alert_hit_date) + "N/A");
                    } else {
                        // The stored hit date must match this pattern, including milliseconds.
                        // Locale.ENGLISH keeps parsing independent of the device locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
                        try {
                            Date hitDate = simpleDateFormat.parse(alert.getHitDate());
                            AppManager appState = AppManager.Companion.getInstance();
                            // The parsed date is reformatted by AppManager. The
                            // selectedServerHideMilliSecs preference is passed with TRUE as the
                            // fallback.
                            detailText = appState.formatSystemDateTime(hitDate, 1, 3, AppContext.prefs().pull("selectedServerHideMilliSecs", Boolean.TRUE).booleanValue());
                        } catch (ParseException e) {
                            // On a parse failure, detailText stays empty, so the label is shown with no
                            // date.
                            e.printStackTrace();
                        }
                        alertViewHolder.binding.subtitleView.setText(AppContext.context().getString(R.string.alert_hit_date) + detailText);
                    }
                    if (alert.getEnable()) {
                        alertViewHolder.binding.statusView.setImageResource(R.drawable.alert_on);
                    } else {
                        alertViewHolder.binding.statusView.setImageResource(R.drawable.alert_off);
                    }
                    TextView titleView = alertViewHolder.binding.titleView;
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                    // symbolName is the currency name plus ", ", and one more space is appended
                    // inside the SpannableString. The colour span covers only symbolName's length:
                    // for a name EURUSD, the first 8 characters "EURUSD, " are coloured and the
                    // trailing space is not.
                    String symbolName = alert.getCurrency().getName() + ", ";
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString = new SpannableString(symbolName + " ");
                    // The start colour depends on the theme. The detail text reuses it unless
                    // symbolType is 1 or 2.
                    int color;
                    if (AppContext.isNightMode()) {
                        color = AppContext.context().getColor(R.color.primaryLight);
                    } else {
                        color = AppContext.context().getColor(R.color.dayText);
                    }
                    spannableString.setSpan(new ForegroundColorSpan(color), 0, symbolName.length(), 0);
                    spannableStringBuilder.append((CharSequence) spannableString);
                    // A positive symbolType makes a price line. Type 1 picks BID and any other
                    // positive value picks ASK. A condition type of 1 picks GREATER and anything
                    // else picks LESS. For example, symbolType 2 with condition 0 yields the ASK
                    // label, a space, the LESS label, a space, and the price formatted to the
                    // currency's digits.
                    if (alert.getSymbolType() > 0) {
                        String priceType = (alert.getSymbolType() == 1 ? AlertPriceType.BID : AlertPriceType.ASK).label();
                        String condition = (alert.getAlertConditionType() == 1 ? AlertConditionType.GREATER : AlertConditionType.LESS).label();
                        AppManager.Companion appStateHolder = AppManager.Companion;
                        appStateHolder.getInstance();
                        detailText = priceType + " " + condition + " " + AppManager.Companion.formatWithDigits(alert.getPrice(), alert.getCurrency());
                        // When the isPhysical preference is on, the line is rebuilt with SELL for
                        // type 1 and BUY otherwise. The condition is chosen as above.
                        if (AppContext.prefs().pull("isPhysical", false)) {
                            String physicalPriceType = (alert.getSymbolType() == 1 ? AlertPriceTypePhysical.SELL : AlertPriceTypePhysical.BUY).label();
                            String physicalCondition = (alert.getAlertConditionType() == 1 ? AlertConditionType.GREATER : AlertConditionType.LESS).label();
                            appStateHolder.getInstance();
                            detailText = physicalPriceType + " " + physicalCondition + " " + AppManager.Companion.formatWithDigits(alert.getPrice(), alert.getCurrency());
                        }
                    } else {
                        // A symbolType of 0 or below shows the frequency instead of a price.
                        detailText = AppContext.context().getString(R.string.alert_frequency) + alert.getFrequency();
                    }
                    // The detail colour is alertRed for type 1 and profitGreen for type 2. Any
                    // other type, such as 3 or 0, keeps the theme colour picked above.
                    if (alert.getSymbolType() == 1) {
                        color = AppContext.context().getColor(R.color.alertRed);
                    } else {
                        if (alert.getSymbolType() == 2) {
                            color = AppContext.context().getColor(R.color.profitGreen);
                        }
                    }
                    SpannableString spannableString2 = new SpannableString(detailText);
                    spannableString2.setSpan(new ForegroundColorSpan(color), 0, spannableString2.length(), 0);
                    spannableStringBuilder.append((CharSequence) spannableString2);
                    // For Arabic, the whole title is aligned to the opposite side.
                    if (kotlin.text.StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true)) {
                        spannableStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    titleView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                    // The earlier alert's listener goes first, so this state is not written to it.
                    alertViewHolder.binding.markerView.setOnCheckedChangeListener(null);
                    alertViewHolder.binding.markerView.setChecked(alert.isChecked());
                    alertViewHolder.binding.markerView.setOnCheckedChangeListener(new CheckChangeListener(alert, 0));
                    alertViewHolder.itemView.setOnClickListener(new ClickListener(position, this, 2));
                    return;
                }
                // Header rows always show the fixed alert_header string, whatever the item holds.
                if (holder instanceof EmptyViewHolder) {
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    Object item = this.items.get(position);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                    Alert alert2 = (Alert) item;
                    emptyViewHolder.binding.title.setText(R.string.alert_header);
                    return;
                }
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
                // In the mail variant onCreateViewHolder only ever returns MailViewHolder, so this
                // cast matches.
                ItemMailBinding binding = ((MailViewHolder) holder).binding;
                Object item = this.items.get(position);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                Mail mail = (Mail) item;
                binding.titleView.setText(mail.getMailSubject());
                try {
                    // If the mail date fails to parse, statusView is not written and keeps
                    // whatever text the reused view already had.
                    Date mailDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).parse(mail.getMailDate());
                    AppManager appState = AppManager.Companion.getInstance();
                    binding.statusView.setText(appState.formatSystemDateTime(mailDate, 1, 3, AppContext.prefs().pull("selectedServerHideMilliSecs", Boolean.TRUE).booleanValue()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                binding.subtitleView.setText(mail.getSenderUsername());
                // Recycled views may carry alpha 0 from a read mail. The marker is therefore reset
                // to opaque red first, and read mails then hide it again.
                binding.markerView.setImageAlpha(255);
                binding.markerView.setColorFilter(AppContext.context().getColor(R.color.alertRed));
                if (mail.getMailRead()) {
                    binding.markerView.setImageAlpha(0);
                }
                // Arabic sets right gravity on title and sender; other languages leave the gravity
                // as it is.
                if (kotlin.text.StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true)) {
                    binding.titleView.setGravity(android.view.Gravity.RIGHT);
                    binding.subtitleView.setGravity(android.view.Gravity.RIGHT);
                }
                ((MailViewHolder) holder).itemView.setOnClickListener(new ClickListener(position, 9, this));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
                // View type 0 and 1 both inflate the alert row, 2 inflates the header, and
                // anything else throws IllegalArgumentException.
                if (viewType != 0) {
                    if (viewType == 1) {
                        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                        ItemAlertBinding alertBinding = ItemAlertBinding.inflate(inflater, parent);
                        viewHolder = new AlertViewHolder(alertBinding);
                    } else {
                        if (viewType != 2) {
                            throw new IllegalArgumentException("Invalid View Type");
                        }
                        LayoutInflater headerInflater = LayoutInflater.from(parent.getContext());
                        HeaderBinding headerBinding = HeaderBinding.inflate(headerInflater, parent);
                        viewHolder = new EmptyViewHolder(headerBinding);
                    }
                } else {
                    LayoutInflater itemInflater = LayoutInflater.from(parent.getContext());
                    ItemAlertBinding itemBinding = ItemAlertBinding.inflate(itemInflater, parent);
                    viewHolder = new AlertViewHolder(itemBinding);
                    return viewHolder;
                }
                return viewHolder;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
                // The mail layout is inflated without attaching to parent, and its four children
                // are then looked up one at a time.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail, parent, false);
                // missingId starts as the marker id, so a missing marker needs no reassignment.
                // Each later miss overwrites it with the id that failed first. For example, if
                // marker and date are found but sender is absent, it ends as mailSender.
                int missingId = R.id.mailMarker;
                ImageView markerView = (ImageView) ViewBindings.findChildViewById(itemView, R.id.mailMarker);
                if (markerView != null) {
                    TextView dateView = (TextView) ViewBindings.findChildViewById(itemView, R.id.mailDate);
                    if (dateView != null) {
                        TextView senderView = (TextView) ViewBindings.findChildViewById(itemView, R.id.mailSender);
                        if (senderView != null) {
                            TextView subjectView = (TextView) ViewBindings.findChildViewById(itemView, R.id.mailSubject);
                            if (subjectView != null) {
                                return new MailViewHolder(new ItemMailBinding((LinearLayout) itemView, markerView, dateView, senderView, subjectView, 15));
                            }
                            missingId = R.id.mailSubject;
                        } else {
                            missingId = R.id.mailSender;
                        }
                    } else {
                        missingId = R.id.mailDate;
                    }
                }
                // The failing id is turned into its resource name for the exception message.
                String resourceName = itemView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
