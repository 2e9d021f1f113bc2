package com.lanredor.arktrader.view.fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** A list screen with a search box: the search filters [searchAdapter]'s items. */
abstract class SearchableListFragment : Fragment() {

    /** The adapter of the list the search filters. */
    abstract fun searchAdapter(): RecyclerView.Adapter<*>
}
