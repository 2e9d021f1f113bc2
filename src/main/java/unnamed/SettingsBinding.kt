/*
 * Binds the settings screen's views into one holder. bind casts the given root to ScrollView, then
 * looks up each required child by id through req. req fails at once with a NullPointerException
 * that names the missing id's resource. The constructor's parameter order must match bind's
 * argument order exactly. Many neighbouring parameters share a type, such as the eight switches
 * and the twenty-one row icons, so a swap would still compile but wire the wrong view.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.lanredor.arktrader.R

/** View binding of R.layout.fragment_settings, the settings screen. */
class SettingsBinding(
    val root: ScrollView,
    val languageSpinner: Spinner,
    val demoSwitch: SwitchCompat,
    val themeSwitch: SwitchCompat,
    val muteSoundsSwitch: SwitchCompat,
    val openFromLeftSwitch: SwitchCompat,
    val alwaysOnSwitch: SwitchCompat,
    val biometricSwitch: SwitchCompat,
    val quoteGroupingSwitch: SwitchCompat,
    val stickySwitch: SwitchCompat,
    val rowIcon1: ImageView,
    val rowIcon2: ImageView,
    val rowIcon3: ImageView,
    val rowIcon4: ImageView,
    val rowIcon5: ImageView,
    val rowIcon6: ImageView,
    val rowIcon7: ImageView,
    val rowIcon8: ImageView,
    val rowIcon9: ImageView,
    val rowIcon10: ImageView,
    val rowIcon11: ImageView,
    val rowIcon12: ImageView,
    val rowIcon13: ImageView,
    val rowIcon14: ImageView,
    val rowIcon15: ImageView,
    val rowIcon16: ImageView,
    val rowIcon17: ImageView,
    val rowIcon18: ImageView,
    val rowIcon19: ImageView,
    val rowIcon20: ImageView,
    val rowIcon21: ImageView,
    val editProfileRow: View,
    val securityRow: View,
    val lockRow: View,
    val passcodeRow: View,
    val row2: View,
    val row3: View,
    val row4: View,
    val demoBanner: View,
    val amountEditText: EditText,
    val decreaseButton: View,
    val increaseButton: View
) {

    companion object {
        /**
         * T is inferred from the constructor parameter that each call fills. If an id points to a
         * view of a different class, the failure is a ClassCastException when the value reaches
         * the constructor, not this missing-view message. getResourceName turns the numeric id
         * into its package:type/entry name, so the error names the layout entry.
         */
        private fun <T : View> req(root: View, id: Int): T =
            root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        @JvmStatic
        fun bind(view: View): SettingsBinding =
            SettingsBinding(
                view as ScrollView,
                req(view, R.id.language_spinner),
                req(view, R.id.demo_switch),
                req(view, R.id.theme_switch),
                req(view, R.id.mute_sounds_switch),
                req(view, R.id.open_from_left_switch),
                req(view, R.id.always_on_switch),
                req(view, R.id.biometric_switch),
                req(view, R.id.quote_grouping_switch),
                req(view, R.id.sticky_switch),
                req(view, R.id.row_icon_1),
                req(view, R.id.row_icon_2),
                req(view, R.id.row_icon_3),
                req(view, R.id.row_icon_4),
                req(view, R.id.row_icon_5),
                req(view, R.id.row_icon_6),
                req(view, R.id.row_icon_7),
                req(view, R.id.row_icon_8),
                req(view, R.id.row_icon_9),
                req(view, R.id.row_icon_10),
                req(view, R.id.row_icon_11),
                req(view, R.id.row_icon_12),
                req(view, R.id.row_icon_13),
                req(view, R.id.row_icon_14),
                req(view, R.id.row_icon_15),
                req(view, R.id.row_icon_16),
                req(view, R.id.row_icon_17),
                req(view, R.id.row_icon_18),
                req(view, R.id.row_icon_19),
                req(view, R.id.row_icon_20),
                req(view, R.id.row_icon_21),
                req(view, R.id.edit_profile_row),
                req(view, R.id.security_row),
                req(view, R.id.lock_row),
                req(view, R.id.passcode_row),
                req(view, R.id.row_2),
                req(view, R.id.row_3),
                req(view, R.id.row_4),
                req(view, R.id.demo_banner),
                req(view, R.id.amount_edit_text),
                req(view, R.id.decrease_button),
                req(view, R.id.increase_button)
            )
    }
}
