/*
 * Holds direct references to the quotes screen's child views, so callers read fields instead of
 * searching by id each time. bind takes a view that is already inflated and uses it as the root.
 * It looks up each of the seventeen children by its R.id through Bindings.require and passes them
 * to the constructor in the constructor's parameter order. All fields are final, so one instance
 * serves exactly one view tree.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.lanredor.arktrader.R;

/** View binding of the quotes screen (layout quotes_layout), written by hand. */
public final class QuotesBinding {
    /**
     * This is the view handed to bind itself, not a child looked up by id.
     */
    public final View root;
    public final View advancedLabel;
    public final CompoundButton advancedSwitch;
    public final View cashDeliveryButton;
    /**
     * The commission views come in top and bottom pairs, each a label and a value. All four are
     * TextViews, so the compiler cannot catch two of them swapped in bind.
     */
    public final TextView commissionBottom;
    public final TextView commissionTop;
    public final TextView commissionValueBottom;
    public final TextView commissionValueTop;
    public final View depositButton;
    /**
     * The landscape and portrait containers are both plain Views, found under the same root.
     */
    public final View landscapeLayout;
    public final View portraitLayout;
    public final ProgressBar progressBar;
    public final DragDropSwipeRecyclerView recyclerView;
    public final SearchView searchView;
    public final View selectedOnlyLabel;
    public final CompoundButton selectedOnlySwitch;
    public final View supportButton;
    public final TabLayout tabLayout;

    /**
     * The constructor only stores what it is given and checks nothing, so every argument is kept
     * exactly as bind passes it.
     */
    public QuotesBinding(View root, View advancedLabel, CompoundButton advancedSwitch, View cashDeliveryButton,
            TextView commissionBottom, TextView commissionTop, TextView commissionValueBottom,
            TextView commissionValueTop, View depositButton, View landscapeLayout, View portraitLayout,
            ProgressBar progressBar, DragDropSwipeRecyclerView recyclerView, SearchView searchView,
            View selectedOnlyLabel, CompoundButton selectedOnlySwitch, View supportButton, TabLayout tabLayout) {
        this.root = root;
        this.advancedLabel = advancedLabel;
        this.advancedSwitch = advancedSwitch;
        this.cashDeliveryButton = cashDeliveryButton;
        this.commissionBottom = commissionBottom;
        this.commissionTop = commissionTop;
        this.commissionValueBottom = commissionValueBottom;
        this.commissionValueTop = commissionValueTop;
        this.depositButton = depositButton;
        this.landscapeLayout = landscapeLayout;
        this.portraitLayout = portraitLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
        this.selectedOnlyLabel = selectedOnlyLabel;
        this.selectedOnlySwitch = selectedOnlySwitch;
        this.supportButton = supportButton;
        this.tabLayout = tabLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * This method does not inflate anything: the caller must pass a view already built from the
     * quotes layout. The arguments are positional and many share a type (four TextViews, several
     * Views), so an id put out of order still compiles but binds the wrong view to a field. Keep
     * this list in the constructor's order.
     */
    public static QuotesBinding bind(View view) {
        return new QuotesBinding(view,
                Bindings.require(view, R.id.advancedLabel),
                Bindings.require(view, R.id.advancedSwitch),
                Bindings.require(view, R.id.cashDeliveryButton),
                Bindings.require(view, R.id.commissionBottom),
                Bindings.require(view, R.id.commissionTop),
                Bindings.require(view, R.id.commissionValueBottom),
                Bindings.require(view, R.id.commissionValueTop),
                Bindings.require(view, R.id.depositButton),
                Bindings.require(view, R.id.landscapeLayout),
                Bindings.require(view, R.id.portraitLayout),
                Bindings.require(view, R.id.progressBar),
                Bindings.require(view, R.id.recyclerView),
                Bindings.require(view, R.id.searchView),
                Bindings.require(view, R.id.selectedOnlyLabel),
                Bindings.require(view, R.id.selectedOnlySwitch),
                Bindings.require(view, R.id.supportButton),
                Bindings.require(view, R.id.tabLayout));
    }
}
