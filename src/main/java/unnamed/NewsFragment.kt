/*
 * Shows the news screen: a layout of five feed buttons and four indicator views, bound by hand in
 * onCreateView into a NewsBinding. onCreateView must run first, because onActivityCreated reads
 * the lateinit binding to give each button a NewsClickListener carrying this fragment and an index
 * from 0 to 4. onActivityCreated also obtains the fragment's NewsViewModel, changes button icons
 * and text gravity when the selected language is Arabic, and colours the indicators by night mode.
 * fragmentId reports DrawerItems.NEWS as the screen's id.
 */
package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.view.fragment.BaseFragment

class NewsFragment : BaseFragment() {
    /**
     * Set only in onCreateView, after every required view is found; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: NewsBinding
    override val fragmentId: Long
        get() = DrawerItems.NEWS

    val FxStreetNewsUrl = "http://xml.fxstreet.com/news/forex-news/index.xml"
    val DailyForexNewsUrl = "https://www.dailyforex.com/rss/forexnews.xml"
    val DowJonesNewsUrl =  "https://feeds.content.dowjones.io/public/rss/mw_topstories"
    val ForexLiveNewsUrl = "https://www.forexlive.com/feed/news"
    val FxMarketsNewsUrl = "https://www.fx-markets.com/feeds/rss/type/news"

    /** The screen of one feed's items, which the five buttons open (NewsClickListener). */
    val feedFragment by lazy { NewsFeedFragment() }


    /**
     * Relies on the framework calling onCreateView before this, so binding is already set;
     * everything below only configures views that are already bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Going through the provider creates the NewsViewModel on the first call and keeps it in
        // this fragment's store; the returned instance is not held here.
        ViewModelProvider(this)[NewsViewModel::class.java]

        // Each button's listener gets its own index, in the order fxStreet 0, dailyForex 1,
        // dowJones 2, forexLive 3, fxMarkets 4.
        binding.fxStreetButton.setOnClickListener(NewsClickListener(this,0))
        binding.dailyForexButton.setOnClickListener(NewsClickListener(this,1))
        binding.dowJonesButton.setOnClickListener(NewsClickListener(this,2))
        binding.forexLiveButton.setOnClickListener(NewsClickListener(this,3))
        binding.fxMarketsButton.setOnClickListener(NewsClickListener(this,4))


        // Only for the language "ar", compared ignoring case: every button gets ic_eye as its left
        // drawable and right-aligned text. For other languages the layout's own settings stay.
        if (AppManager.getSelectedLanguage().equals("ar", ignoreCase = true)) {
            binding.dailyForexButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye, 0, 0, 0);
            binding.dowJonesButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye, 0, 0, 0);
            binding.fxStreetButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye, 0, 0, 0);
            binding.forexLiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye, 0,0 , 0);
            binding.fxMarketsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye, 0, 0, 0);

            binding.dailyForexButton.gravity = Gravity.RIGHT
            binding.dowJonesButton.gravity = Gravity.RIGHT
            binding.forexLiveButton.gravity = Gravity.RIGHT
            binding.fxMarketsButton.gravity = Gravity.RIGHT
            binding.fxStreetButton.gravity = Gravity.RIGHT
        }

        // All four indicators share one colour: colorTextHeader in night mode, colorPrimaryDark
        // otherwise.
        if(AppContext.isNightMode()){
            binding.indicator1.setBackgroundColor(AppContext.context().getColor(R.color.colorTextHeader))
            binding.indicator2.setBackgroundColor(AppContext.context().getColor(R.color.colorTextHeader))
            binding.indicator3.setBackgroundColor(AppContext.context().getColor(R.color.colorTextHeader))
            binding.indicator4.setBackgroundColor(AppContext.context().getColor(R.color.colorTextHeader))
        }else{
            binding.indicator1.setBackgroundColor(AppContext.context().getColor(R.color.colorPrimaryDark))
            binding.indicator2.setBackgroundColor(AppContext.context().getColor(R.color.colorPrimaryDark))
            binding.indicator3.setBackgroundColor(AppContext.context().getColor(R.color.colorPrimaryDark))
            binding.indicator4.setBackgroundColor(AppContext.context().getColor(R.color.colorPrimaryDark))
        }
    }

    /**
     * Sets the screen title, then inflates fragment_news without attaching it and looks up each
     * required view in a fixed order before building the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // setup views
        activity?.let {
            // Skipped while the fragment has no activity; titleView is set separately below and is
            // also skipped when it is null.
            setTitle(it.getString(R.string.title_news))
        }
        titleView?.text = getString(R.string.title_news)

        // bind the layout's views; any missing view ends in the exception below
        val root = inflater.inflate(R.layout.fragment_news, container, false)
        // missingId always holds the id about to be looked up, so a failed lookup falls out of the
        // nesting with that id. If tv_news_dow_jones is absent, the exception names it.
        var missingId = R.id.news_buttons_layout
        // The button container is only checked for presence; it is not passed to NewsBinding.
        if (ViewBindings.findChildViewById<View>(root, R.id.news_buttons_layout) as LinearLayout? != null) {
            missingId = R.id.tv_news_daily_forex
            // The cast to AppCompatTextView? turns a missing view into null, but a view of another
            // type with this id throws ClassCastException instead.
            val dailyForexButton = ViewBindings.findChildViewById<View>(root, R.id.tv_news_daily_forex) as AppCompatTextView?
            if (dailyForexButton != null) {
                missingId = R.id.tv_news_dow_jones
                val dowJonesButton = ViewBindings.findChildViewById<View>(root, R.id.tv_news_dow_jones) as AppCompatTextView?
                if (dowJonesButton != null) {
                    missingId = R.id.tv_news_forex_live
                    val forexLiveButton = ViewBindings.findChildViewById<View>(root, R.id.tv_news_forex_live) as AppCompatTextView?
                    if (forexLiveButton != null) {
                        missingId = R.id.tv_news_fx_markets
                        val fxMarketsButton = ViewBindings.findChildViewById<View>(root, R.id.tv_news_fx_markets) as AppCompatTextView?
                        if (fxMarketsButton != null) {
                            missingId = R.id.tv_news_fx_street
                            val fxStreetButton = ViewBindings.findChildViewById<View>(root, R.id.tv_news_fx_street) as AppCompatTextView?
                            if (fxStreetButton != null) {
                                missingId = R.id.news_indicator_1
                                // The indicators are taken as plain View, so any view type with
                                // these ids is accepted.
                                val indicator1 = ViewBindings.findChildViewById<View>(root, R.id.news_indicator_1)
                                if (indicator1 != null) {
                                    missingId = R.id.news_indicator_2
                                    val indicator2 = ViewBindings.findChildViewById<View>(root, R.id.news_indicator_2)
                                    if (indicator2 != null) {
                                        missingId = R.id.news_indicator_3
                                        val indicator3 = ViewBindings.findChildViewById<View>(root, R.id.news_indicator_3)
                                        if (indicator3 != null) {
                                            missingId = R.id.news_indicator_4
                                            val indicator4 = ViewBindings.findChildViewById<View>(root, R.id.news_indicator_4)
                                            if (indicator4 != null) {
                                                // The layout root is cast to ConstraintLayout, so a
                                                // root of any other type fails here with
                                                // ClassCastException rather than the missing-view
                                                // exception.
                                                binding = NewsBinding(root as ConstraintLayout, dailyForexButton, dowJonesButton,
                                                    forexLiveButton, fxMarketsButton, fxStreetButton, indicator1, indicator2,
                                                    indicator3, indicator4)
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns missingId into its
        // full resource name for the message.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
