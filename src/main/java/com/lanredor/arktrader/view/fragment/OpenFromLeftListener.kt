package com.lanredor.arktrader.view.fragment

import android.widget.CompoundButton
import unnamed.AppContext

/** The drawer-side switch: stores the side and rebuilds the main screen, which places the drawer. */
class OpenFromLeftListener(val fragment: SettingsFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppContext.prefs().push("isOpenFromLeft", isChecked)
        fragment.activity?.recreate()
    }
}
