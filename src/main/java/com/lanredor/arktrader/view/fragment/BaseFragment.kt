package com.lanredor.arktrader.view.fragment

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.R
import unnamed.AppContext

/** The main screen's sections: each has a screen id and sets the title. */
abstract class BaseFragment : Fragment() {

    abstract val fragmentId: Long

    /** The title text of the main screen's toolbar. */
    val titleView: TextView?
        get() = activity?.findViewById(R.id.titleTextView)

    /** The title this section set last, shown again whenever the section is shown again. */
    private var title: String? = null

    fun setTitle(title: String) {
        this.title = title
        activity?.title = title
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) title?.let {
            activity?.title = it
            titleView?.text = it
        }
    }

    /** Colours a list's search field for the current day or night theme. */
    fun setupSearchView(context: Context, searchView: SearchView) {
        val textColor = if (AppContext.isNightMode()) android.R.color.white else android.R.color.black
        val searchText = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        searchText?.setTextColor(ContextCompat.getColor(context, textColor))
        searchText?.setHintTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
    }

    /** The history intro's last tap target was dismissed: the intro is not shown again. */
    fun introScreenClicked() {
        AppContext.prefs().push("HISTORY_INTRO_SEEN", true)
    }

    /** The settings intro (two-factor tip) was dismissed: it is not shown again. */
    fun showIntroBtn2fa() {
        AppContext.prefs().push("ENABLE_2F_INTRO_SEEN", true)
    }
}
