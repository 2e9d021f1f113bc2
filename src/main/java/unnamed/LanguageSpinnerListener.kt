/*
 * Handles a spinner selection on the settings screen. It maps the chosen language label to a
 * language code, saves that code in preferences, applies it as the app locale and recreates the
 * activity so the change shows.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.SettingsFragment
import java.util.Locale

class LanguageSpinnerListener(val position: Int, val fragment: SettingsFragment) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, itemPosition: Int, id: Long) {
        // Selecting the index given at construction does nothing, so picking the current language
        // neither saves nor recreates.
        if (itemPosition != position) {
            // A null parent yields the text "null", which matches no label and falls through to
            // "en".
            val text = parent?.getItemAtPosition(itemPosition).toString()
            val languageCode = when (text) {
                "English" -> "en"
                "Spanish" -> "es"
                "العربية" -> "ar"
                "中国人" -> "zh"
                "हिंदी" -> "hi"
                else -> "en" // Default to English if the selected language is not found
            }
            AppContext.prefs().push("selectedLanguage", languageCode)
            val locale = Locale(languageCode)
            LocaleHelper.setAppLocale(fragment.requireContext(), locale)
            // Recreate the activity so the new locale takes effect
            (fragment.activity as MainActivity).recreate()
        }
    }
}
