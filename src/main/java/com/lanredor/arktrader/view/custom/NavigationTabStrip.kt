package com.lanredor.arktrader.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.OptionSelectListener

/**
 * A row of tabs (the history screen's modes): each child view is one tab, the selected one is
 * marked selected, and a tap selects it. The listener hears each selection, as in the
 * NavigationTabStrip library this stands for.
 */
class NavigationTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Told of each selected tab, with its position and title. */
    private var listener: OptionSelectListener? = null

    /** The selected tab's position, -1 before any is selected. */
    var tabIndex = -1
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener { setTabIndex(i) }
        }
    }

    fun setOnTabStripSelectedIndexListener(listener: OptionSelectListener?) {
        this.listener = listener
    }

    fun setTabIndex(index: Int) {
        setTabIndex(index, false)
    }

    /** Selects the tab at [index] (ignored when out of range); [force] is taken without animation. */
    fun setTabIndex(index: Int, force: Boolean) {
        if (index < 0 || index >= childCount) {
            return
        }
        tabIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        val title = titleOf(getChildAt(index))
        listener?.onOptionSelected(index, title)
    }

    private fun titleOf(tab: View): String = (tab as? TextView)?.text?.toString() ?: ""
}
