package io.github.dingyi222666.view.treeview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the TreeView library (io.github.dingyi222666:treeview, not served here): a vertical
 * list that shows the nodes of a tree its adapter flattens.
 */
open class TreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context)
    }
}
