package unnamed

import android.widget.CompoundButton

/** A settings switch that only stores its state: 0 quote grouping, 1 sticky quotes, 2 muted sounds. */
class PrefToggleListener(val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val key = when (kind) {
            0 -> "isQuoteGrouping"
            1 -> "isStickyScript"
            else -> "isMuteSounds"
        }
        AppContext.prefs().push(key, isChecked)
    }
}
