package com.lanredor.arktrader.view.fragment

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.R
import unnamed.AppContext

/** The main screen's sections: each has a screen id and sets the title. */
abstract class BaseFragment : Fragment() {

    abstract val fragmentId: Long

    /** The title text of the main screen's toolbar. */
    val titleView: TextView?
        get() = activity?.findViewById(R.id.titleTextView)

    fun setTitle(title: String) {
        activity?.title = title
    }

    /** Gives a list's search field the text colours of the current theme (day or night). */
    fun setupSearchView(context: Context, searchView: SearchView) {
        val text = searchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text) ?: return
        val color = if (AppContext.isNightMode()) android.graphics.Color.WHITE else android.graphics.Color.BLACK
        text.setTextColor(color)
        text.setHintTextColor(context.getColor(R.color.darker_gray))
    }
}
