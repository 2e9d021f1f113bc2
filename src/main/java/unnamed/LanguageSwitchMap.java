/*
 * Gives each CountryCodePicker.Language ordinal a switch case index. ENGLISH maps to 1 and every
 * other language stays 0, so it takes the default branch. A NoSuchFieldError from a library
 * without ENGLISH is swallowed.
 */
package unnamed;

import com.hbb20.CountryCodePicker;

// Ordinal lookup table for switches over CountryCodePicker.Language
public abstract class LanguageSwitchMap {
    public static final int[] $SwitchMap$com$hbb20$CountryCodePicker$Language;

    static {
        int[] ordinals = new int[CountryCodePicker.Language.values().length];
        try {
            ordinals[CountryCodePicker.Language.ENGLISH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$hbb20$CountryCodePicker$Language = ordinals;
    }
}
