/*
 * Groups the views of the main screen, with the account summary panel held as a nested binding.
 * The constructor takes every view from its caller and only stores it; nothing here inflates,
 * finds or changes a view. getRoot returns the drawer layout, so the drawer is both a named field
 * and the screen's top view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

/**
 * View binding of the main screen's layout (activity_main, root DrawerLayout), built by
 * MainActivity.onCreate in this argument order.
 */
public final class ActivityMainBinding {
    /**
     * Fields are grouped by view type, not by place on screen, which matches the constructor's
     * parameter order.
     */
    public final BottomNavigationView bottomNavigation;
    public final BottomNavigationView quoteOnlyNavigation;
    /**
     * The two sticky scripts have parallel sets of views: a layout, two groups, and a name and a
     * price text each. A change to one set usually needs the same change to the other.
     */
    public final ConstraintLayout scriptOneLayout;
    public final ConstraintLayout scriptTwoLayout;
    public final Group scriptOneEmptyGroup;
    public final Group scriptOneGroup;
    public final Group scriptTwoEmptyGroup;
    public final Group scriptTwoGroup;
    public final ImageView summaryIcon;
    public final LinearLayout stickyScriptsLayout;
    public final LinearLayout loadingLayout;
    public final LinearLayout summaryLayout;
    public final View overlayView;
    public final ProgressBar progressBar;
    public final DrawerLayout drawerLayout;
    public final MaterialDrawerSliderView slider;
    /**
     * The summary panel's own views are reached through this nested binding, for example
     * summary.balanceValue.
     */
    public final AccountSummaryBinding summary;
    public final Toolbar toolbar;
    public final TextView titleTextView;
    public final TextView scriptOneName;
    public final TextView scriptOnePrice;
    public final TextView scriptTwoName;
    public final TextView scriptTwoPrice;
    public final TextView infoText;
    public final TextView messageText;

    /**
     * There are twenty-five positional parameters, and many share a type: four Groups, three
     * LinearLayouts and seven TextViews. Swapped arguments of the same type compile but put views
     * in the wrong fields.
     */
    public ActivityMainBinding(BottomNavigationView bottomNavigation, BottomNavigationView quoteOnlyNavigation,
            ConstraintLayout scriptOneLayout, ConstraintLayout scriptTwoLayout, Group scriptOneEmptyGroup,
            Group scriptOneGroup, Group scriptTwoEmptyGroup, Group scriptTwoGroup, ImageView summaryIcon,
            LinearLayout stickyScriptsLayout, LinearLayout loadingLayout, LinearLayout summaryLayout,
            View overlayView, ProgressBar progressBar, DrawerLayout drawerLayout,
            MaterialDrawerSliderView slider, AccountSummaryBinding summary, Toolbar toolbar,
            TextView titleTextView, TextView scriptOneName, TextView scriptOnePrice, TextView scriptTwoName,
            TextView scriptTwoPrice, TextView infoText, TextView messageText) {
        // Each field takes its argument unchecked, so a null stays null.
        this.bottomNavigation = bottomNavigation;
        this.quoteOnlyNavigation = quoteOnlyNavigation;
        this.scriptOneLayout = scriptOneLayout;
        this.scriptTwoLayout = scriptTwoLayout;
        this.scriptOneEmptyGroup = scriptOneEmptyGroup;
        this.scriptOneGroup = scriptOneGroup;
        this.scriptTwoEmptyGroup = scriptTwoEmptyGroup;
        this.scriptTwoGroup = scriptTwoGroup;
        this.summaryIcon = summaryIcon;
        this.stickyScriptsLayout = stickyScriptsLayout;
        this.loadingLayout = loadingLayout;
        this.summaryLayout = summaryLayout;
        this.overlayView = overlayView;
        this.progressBar = progressBar;
        this.drawerLayout = drawerLayout;
        this.slider = slider;
        this.summary = summary;
        this.toolbar = toolbar;
        this.titleTextView = titleTextView;
        this.scriptOneName = scriptOneName;
        this.scriptOnePrice = scriptOnePrice;
        this.scriptTwoName = scriptTwoName;
        this.scriptTwoPrice = scriptTwoPrice;
        this.infoText = infoText;
        this.messageText = messageText;
    }

    /**
     * There is no separate root field; the drawer layout doubles as the root, so the two cannot be
     * set apart.
     */
    public DrawerLayout getRoot() {
        return drawerLayout;
    }
}
