package com.lanredor.arktrader.view.fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.R

/** The main screen's sections: each has a screen id and sets the title. */
abstract class BaseFragment : Fragment() {

    abstract val fragmentId: Long

    /** The title text of the main screen's toolbar. */
    val titleView: TextView?
        get() = activity?.findViewById(R.id.titleTextView)

    fun setTitle(title: String) {
        activity?.title = title
    }
}
