/*
 * Saves each switch change in the app preferences and applies it at once. Kind 0 records the theme
 * choice and switches AppCompat's night mode. Any other kind saves the always-on flag and sets or
 * clears the window's keep-screen-on flag.
 */
package unnamed

import android.view.WindowManager
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatDelegate
import com.lanredor.arktrader.view.fragment.SettingsFragment

/** Settings switches that act at once: 0 the night theme, 1 keeping the screen on. */
class ToggleSettingListener(val kind: Int, val fragment: SettingsFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                // Both preferences are written before setDefaultNightMode, because that call can
                // recreate the running activities.
                AppContext.prefs().push("user_theme_preference_set", true)
                AppContext.prefs().push("is_night_mode", isChecked)
                AppCompatDelegate.setDefaultNightMode(
                    if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
                )
            }
            else -> {
                AppContext.prefs().push("isAlwaysOn", isChecked)
                // Without an attached activity the preference is still saved, but no window flag
                // changes.
                val window = fragment.activity?.window ?: return
                if (isChecked) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }
    }
}
