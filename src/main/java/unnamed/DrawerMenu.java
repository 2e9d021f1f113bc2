/*
 * Builds and keeps up the main activity's navigation drawer. showPositionMenu clears the drawer,
 * creates the header and every item object, and stores the items in fields. It then adds or
 * removes the optional entries from AppManager flags, AppPreferences URLs and the cached policy.
 * updateVisibility, updateESouq, updateMailBadge and select re-apply those rules later and read
 * the item fields, so showPositionMenu must run first. addItemSorted keeps entries ordered by
 * identifier, so items can be removed and re-added in any order and still land in the same slot.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.view.MainActivity;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IconableKt;
import com.mikepenz.materialdrawer.model.interfaces.NameableKt;
import com.mikepenz.materialdrawer.model.interfaces.SelectIconableKt;
import com.mikepenz.materialdrawer.util.MaterialDrawerSliderViewExtensionsKt;
import com.mikepenz.materialdrawer.widget.AccountHeaderView;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

import java.util.Iterator;
import java.util.List;

public final class DrawerMenu {
   public final MaterialDrawerSliderView drawer;
   public final Bundle savedInstanceState;
   public final MainActivity activity;
   public AccountHeaderView headerView;
   /**
    * Null until showPositionMenu assigns them; the selected-quote-only branch assigns only
    * mailSideItem, so the rest keep earlier values or stay null.
    */
   public PrimaryDrawerItem
   mailSideItem, depositSideItem, withdrawSideItem, supportSideItem,
   transferSideItem, cashSideItem, depositRequestSideItem, loanSideItem, esoukSideItem;
   /**
    * Both listeners are built once here, with codes 0 and 1, and the same objects are registered
    * on EventBus under the policy and login-success names in each full showPositionMenu run.
    */
   public final DrawerEventListener policyListener;
   public final DrawerEventListener loginListener;

   public DrawerMenu(MaterialDrawerSliderView drawer, Bundle savedInstanceState, MainActivity activity) {
      this.drawer = drawer;
      this.savedInstanceState = savedInstanceState;
      this.activity = activity;
      this.policyListener = new DrawerEventListener(this, 0);
      this.loginListener = new DrawerEventListener(this, 1);
   }

   // Inserts the item before the first item whose identifier is equal or higher, or appends it.
   public final synchronized void addItemSorted(AbstractBadgeableDrawerItem item) {
      // getPosition returns -1 when the identifier is absent; an item already in the drawer is
      // left untouched, so a duplicate never appears.
      if (drawer.getAdapter().getPosition(item.getIdentifier()) == -1) {
         Iterator iterator = drawer.getItemAdapter().getAdapterItems().iterator();
         int index = 0;

         // Example: with identifiers 1, 3, 7 in the drawer, inserting 5 stops at index 2 and goes
         // before 7; inserting 9 finds no match, gets index -1 and is appended.
         while (true) {
            if (!iterator.hasNext()) {
               index = -1;
               break;
            }
            IDrawerItem current = (IDrawerItem) iterator.next();
            if (current.getIdentifier() >= item.getIdentifier()) {
               break;
            }
            ++index;
         }

         if (index == -1) {
            MaterialDrawerSliderViewExtensionsKt.addItems(drawer, item);
         } else {
            MaterialDrawerSliderViewExtensionsKt.addItemAtPosition(drawer, index, item);
         }
      }
   }

   /**
    * Each shown item is removed and then re-added because addItemSorted ignores identifiers
    * already present; removing first makes changes such as a new transfer label take effect in the
    * item's sorted slot.
    */
   public final void updateVisibility() {
      AppManager state = AppManager.Companion.getInstance();
      boolean canTransferMoney = state.getCanTransferMoney();
      // With neither money nor position transfer allowed, the transfer entry is hidden.
      if (!canTransferMoney && !state.getCanTransferPosition()) {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.getTransferSideItem()});
      } else {
         // Only one-sided permissions change the label; when both are allowed it keeps
         // drawer_transfer from showPositionMenu.
         if (state.getCanTransferMoney() && !state.getCanTransferPosition()) {
            NameableKt.setNameRes(this.getTransferSideItem(), R.string.drawer_transfer_money);
         }

         if (!state.getCanTransferMoney() && state.getCanTransferPosition()) {
            NameableKt.setNameRes(this.getTransferSideItem(), R.string.drawer_transfer_positions);
         }

         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.getTransferSideItem()});
         this.addItemSorted(this.getTransferSideItem());
      }

      // The loan entry is shown only for a percentage above zero; zero or less removes it.
      if (state.getCreditLoanPercentage() > 0) {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.loanSideItem});
         this.addItemSorted(this.loanSideItem);
      } else {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.loanSideItem});
      }

      // The in-app cash-delivery entry is shown only when there is no online withdraw URL; with a
      // URL, showPositionMenu shows the withdraw item instead.
      if (state.getEnableCashDelivery()
            && AppPreferences.current.getOnlineWithdrawURL().length() == 0) {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.cashSideItem});
         this.addItemSorted(this.cashSideItem);
      } else {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.cashSideItem});
      }

      // Same split as cash delivery: an empty online deposit URL shows the deposit-requests entry,
      // while a non-empty URL makes showPositionMenu show the deposit item.
      if (state.getEnableDepositRequest()
            && AppPreferences.current.getOnlineDepositURL().length() == 0) {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.depositRequestSideItem});
         this.addItemSorted(this.depositRequestSideItem);
      } else {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.depositRequestSideItem});
      }

   }

   /**
    * True once the souk item has been inserted since the last showPositionMenu, which clears the
    * drawer and resets this to false.
    */
   public boolean esoukAdded;

   public final void updateESouq() {
      PolicyProvider.getPolicy().getEnableESouq();
      boolean enableESouq = PolicyProvider.getPolicy().getEnableESouq();
      // The flag is not cleared on removal below, so after a disable the item only comes back once
      // showPositionMenu has reset it.
      if (enableESouq && !this.esoukAdded) {
         MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.esoukSideItem});
         this.addItemSorted(this.esoukSideItem);
         this.esoukAdded = true;
      } else if (!enableESouq) {
         long esoukId = DrawerItems.SOUK;
         // The item is found by its SOUK identifier; -1 means it is not shown and nothing is
         // removed.
         if (MaterialDrawerSliderViewExtensionsKt.getPosition(this.drawer, esoukId) != -1) {
            MaterialDrawerSliderViewExtensionsKt.removeItemByPosition(this.drawer, MaterialDrawerSliderViewExtensionsKt.getPosition(this.drawer, esoukId));
         }

      }
   }

   public final AccountHeaderView getHeaderView() {
      return this.headerView;
   }

   public final PrimaryDrawerItem getTransferSideItem() {
      return this.transferSideItem;
   }

   public final void showPositionMenu() {
      // The rebuild starts from an empty drawer, so later additions need no prior removal.
      MaterialDrawerSliderViewExtensionsKt.removeAllItems(this.drawer);
      this.esoukAdded = false;
      // The header is configured through DrawerSetupAction code 0 before it is stored and the
      // profile list is refreshed.
      AccountHeaderView header = new AccountHeaderView(this.activity, null, 0, Boolean.TRUE);
      new DrawerSetupAction(this, 0).invoke(header);
      this.headerView = header;
      this.activity.refreshProfileList();
      PrimaryDrawerItem mailItem = new PrimaryDrawerItem();
      NameableKt.setNameRes(mailItem, R.string.mail);
      IconableKt.setIconRes(mailItem, R.drawable.ic_drawer_mail);
      mailItem.setIdentifier(DrawerItems.MAIL);
      SelectIconableKt.setSelectedIconRes(mailItem, R.drawable.ic_drawer_mail_selected);
      mailItem.setIconTinted(true);
      this.mailSideItem = mailItem;
      // The preference defaults to false; when true, only DrawerSetupAction code 1 runs, and no
      // optional items, listeners or chart handling follow.
      if (AppContext.prefs().pull("SELECTED_QUOTE_ONLY", Boolean.FALSE)
            .booleanValue()) {
         new DrawerSetupAction(this, 1).invoke(this.drawer);
      } else {
         new DrawerSetupAction(this, 2).invoke(this.drawer);
         // This must come after mailSideItem is assigned above, because updateMailBadge edits that
         // field.
         this.updateMailBadge(MailRepository.unreadCount());
         boolean premium = AppPreferences.current.getCommissionAsPremium();
         PrimaryDrawerItem item = new PrimaryDrawerItem();
         // The label reads "add funds" when commission is treated as premium, otherwise "deposit".
         NameableKt.setNameRes(item, premium ? R.string.drawer_add_funds : R.string.drawer_deposit);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_deposit);
         item.setIdentifier(DrawerItems.DEPOSIT);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_deposit_selected);
         item.setIconTinted(true);
         this.depositSideItem = item;
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.withdraw_title);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_withdraw);
         item.setIdentifier(DrawerItems.WITHDRAW);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_withdraw_selected);
         item.setIconTinted(true);
         this.withdrawSideItem = item;
         // this item is configured but not kept
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.drawer_accounts);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_accounts);
         item.setIdentifier(DrawerItems.HIDDEN_ITEM);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_accounts_selected);
         item.setIconTinted(true);
         // The default label drawer_transfer may be replaced by a one-sided label in
         // updateVisibility.
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.drawer_transfer);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_transfer);
         item.setIdentifier(DrawerItems.TRANSFER);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_transfer_selected);
         item.setIconTinted(true);
         this.transferSideItem = item;
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.drawer_cash_delivery);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_withdraw);
         item.setIdentifier(DrawerItems.CASH_REQUESTS);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_withdraw_selected);
         item.setIconTinted(true);
         this.cashSideItem = item;
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.deposit_requests);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_deposit);
         item.setIdentifier(DrawerItems.DEPOSIT_REQUESTS);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_deposit_selected);
         item.setIconTinted(true);
         this.depositRequestSideItem = item;
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.credit_loans);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_loans);
         item.setIdentifier(DrawerItems.LOANS);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_loans_selected);
         item.setIconTinted(true);
         this.loanSideItem = item;
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.esouq);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_souk);
         item.setIdentifier(DrawerItems.SOUK);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_souk_selected);
         item.setIconTinted(true);
         this.esoukSideItem = item;
         item = new PrimaryDrawerItem();
         NameableKt.setNameRes(item, R.string.drawer_support);
         IconableKt.setIconRes(item, R.drawable.ic_drawer_support);
         item.setIdentifier(DrawerItems.SUPPORT);
         SelectIconableKt.setSelectedIconRes(item, R.drawable.ic_drawer_support);
         item.setIconTinted(true);
         this.supportSideItem = item;
         AppManager state = AppManager.Companion.getInstance();
         // The deposit item is shown only with deposit requests enabled and a non-empty online
         // deposit URL, the opposite URL case to the deposit-requests entry in updateVisibility.
         if (state.getEnableDepositRequest() && AppPreferences.current.getOnlineDepositURL().length() > 0) {
            MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.depositSideItem});
            this.addItemSorted(this.depositSideItem);
         } else {
            MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.depositSideItem});
         }

         if (state.getEnableCashDelivery() && AppPreferences.current.getOnlineWithdrawURL().length() > 0) {
            MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.withdrawSideItem});
            this.addItemSorted(this.withdrawSideItem);
         } else {
            MaterialDrawerSliderViewExtensionsKt.removeItems(this.drawer, new IDrawerItem[]{this.withdrawSideItem});
         }

         EventBus.instance.register("com.lanredor.arktrader.GetGenericPolicy", this.policyListener);
         EventBus.instance.register("com.lanredor.arktrader.LoginSuccess", this.loginListener);
         // Without a cached policy the souk entry stays absent at this point.
         if (PolicyProvider.cachedPolicy != null) {
            this.updateESouq();
         }

         // This must follow the field assignments above, since updateVisibility reads the
         // transfer, loan, cash and deposit-request items.
         this.updateVisibility();
         // The support entry is shown if either support URL is non-empty.
         if (AppPreferences.current.getSupportURLAndroid().length() > 0
               || AppPreferences.current.getSupportURL().length() > 0) {
            this.addItemSorted(this.supportSideItem);
         }

         // Prints each entry's position, resolved name and identifier to standard output; entries
         // that are not PrimaryDrawerItem print null for both.
         int position = 0;
         Iterator iterator = this.drawer.getItemAdapter().getAdapterItems().iterator();

         while (iterator.hasNext()) {
            Object next = iterator.next();
            int i = position++;

            IDrawerItem drawerItem = (IDrawerItem) next;
            boolean isPrimary = drawerItem instanceof PrimaryDrawerItem;
            BaseDrawerItem baseItem = isPrimary ? (PrimaryDrawerItem) drawerItem : null;
            String msg;
            if (baseItem != null) {
               StringHolder name = baseItem.getName();
               if (name != null) {
                  Context context = this.drawer.getContext();
                  msg = name.getText(context);
               } else {
                  msg = null;
               }
            } else {
               msg = null;
            }
            AbstractDrawerItem abstractDrawerItem = isPrimary ? (PrimaryDrawerItem) drawerItem : null;

            msg = "DRAWER >> at position " + i + ": " + msg + " (" + (abstractDrawerItem !=
                  null ? abstractDrawerItem.getIdentifier() : null) + ")";
            System.out.println(msg);
         }
         // The entries above were decided from the AppPreferences.current in place before this
         // reload; only the chart check and log below read the reloaded values for the current
         // server.
         AppPreferences.current = AppPreferences.load(AppManager.Companion.getInstance().getServerName());
         if (AppPreferences.current.getHideChart()) {
            new DrawerSliderAction(3).invoke(this.drawer);
         }

         Log.e("hideChart", "showPositionMenu: hideChart " + AppPreferences.current.getHideChart());
      }

      // On a fresh start, item 1 is selected through the activity binding's slider with
      // fireOnClick false, so its click handler does not run.
      if (this.savedInstanceState == null) {
         MaterialDrawerSliderView slider = this.activity.getBinding().slider;
         slider.setSelection(1L, false);
      }

   }

   /**
    * The mail item is reconfigured on each call and pushed to the drawer with updateItem;
    * mailSideItem must already exist.
    */
   public final void updateMailBadge(int count) {
      long mailId = DrawerItems.MAIL;
      // Example: a count of 3 shows the badge "3" in white on alertRed; zero or a negative count
      // clears both badge and style.
      if (count > 0) {
         PrimaryDrawerItem mailItem = this.mailSideItem;
         NameableKt.setNameRes(mailItem, R.string.mail);
         IconableKt.setIconRes(mailItem, R.drawable.ic_drawer_mail);
         mailItem.setIdentifier(mailId);
         SelectIconableKt.setSelectedIconRes(mailItem, R.drawable.ic_drawer_mail_selected);
         mailItem.setIconTinted(true);
         mailItem.setBadge(new StringHolder(String.valueOf(count)));
         BadgeStyle style = new BadgeStyle();
         ColorHolder.Companion colors = ColorHolder.Companion;
         style.setTextColor(colors.fromColor(Color.WHITE));
         style.setColor(colors.fromColorRes(R.color.alertRed));
         mailItem.setBadgeStyle(style);
      } else {
         PrimaryDrawerItem mailItem = this.mailSideItem;
         NameableKt.setNameRes(mailItem, R.string.mail);
         IconableKt.setIconRes(mailItem, R.drawable.ic_drawer_mail);
         mailItem.setIdentifier(mailId);
         SelectIconableKt.setSelectedIconRes(mailItem, R.drawable.ic_drawer_mail_selected);
         mailItem.setIconTinted(true);
         mailItem.setBadge(null);
         mailItem.setBadgeStyle(null);
      }

      MaterialDrawerSliderViewExtensionsKt.updateItem(this.drawer, this.mailSideItem);
   }

   /**
    * Shows the drawer in the given mode; DEFAULT is the account's full menu, whose optional items
    * follow the current account and policy.
    */
   public final void select(DrawerMode mode) {
      // A non-null loanSideItem shows the full menu was built; other modes, or DEFAULT before
      // that, do nothing.
      if (mode == DrawerMode.DEFAULT && this.loanSideItem != null) {
         this.updateVisibility();
      }
   }
}
