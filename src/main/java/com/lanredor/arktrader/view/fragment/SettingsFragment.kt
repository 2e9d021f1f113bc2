/*
 * Drives the settings screen. onCreateView inflates the layout into binding and sets up the
 * language spinner and a first-run tap target. onActivityCreated, which needs binding and so must
 * run after it, loads each switch and the one-click amount from AppContext.prefs(), tints the row
 * icons for night or day, mirrors the chevrons for Arabic and attaches the listeners. The demo
 * switch goes through UserRepository and is resynced from AppManager in the callback. The passcode
 * row shows only when strong biometrics can authenticate, and the last two methods either roll the
 * biometric switch back or store the password encrypted with its IV.
 */
package com.lanredor.arktrader.view.fragment

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.BaseActivity
import kotlin.jvm.internal.Ref
import unnamed.AppContext
import unnamed.Constants
import unnamed.LanguageSpinnerListener
import unnamed.CryptoHelper
import unnamed.PriceStepTask
import unnamed.PublicSettingsStore
import unnamed.SettingsBinding
import unnamed.SettingsViewModel
import unnamed.AmountTextWatcher
import unnamed.PrefToggleListener
import unnamed.RepeatTouchListener
import unnamed.SettingsClickListener
import unnamed.ToggleSettingListener

class SettingsFragment : BaseFragment() {


    /**
     * Assigned in onCreateView; onActivityCreated and syncDemoSwitch use it unchecked and throw if
     * it is not yet set, while the methods that may be called earlier check isInitialized first.
     */
    lateinit var binding: SettingsBinding

    lateinit var viewModel: SettingsViewModel

    /**
     * Four resource strings in a fixed order, resolved when the fragment object is built; their
     * positions are the spinner positions and the index handed to the spinner listener.
     */
    val languageNames = arrayOf(
        AppContext.context().getString(R.string.english),
        AppContext.context().getString(R.string.spanish),
        AppContext.context().getString(R.string.arbic),
        AppContext.context().getString(R.string.mandrain)
    )

    @SuppressLint("ClickableViewAccessibility")
    private fun setupLongPressActions() {

        // 为增加和减少按钮设置监听器
        val decreaseDelay = Ref.LongRef()
        // The delay sits in a Ref.LongRef, a mutable box, so the task holds a reference to the
        // same object rather than a copy of 100.
        decreaseDelay.element = 100L
        // The decrease task gets 0.0 as its last argument and the increase task Double.MAX_VALUE;
        // both edit the same amount field that onActivityCreated fills from the saved default.
        val decreaseTask = PriceStepTask(decreaseDelay, "-", this, binding.amountEditText, 0.0)
        binding.decreaseButton.setOnTouchListener(RepeatTouchListener(decreaseTask, 0))

        val increaseDelay = Ref.LongRef()
        increaseDelay.element = 100L
        val increaseTask = PriceStepTask(increaseDelay, "+", this, binding.amountEditText, Double.MAX_VALUE)
        binding.increaseButton.setOnTouchListener(RepeatTouchListener(increaseTask, 1))

    }

    /**
     * Identifies this screen to BaseFragment with the shared settings screen constant.
     */
    override val fragmentId: Long
        get() = Constants.SCREEN_SETTINGS

    companion object {
        /**
         * The color is a resource id resolved against the view's own context, and
         * ColorStateList.valueOf applies that one color to every view state; JvmStatic lets Java
         * callers reach it as a plain static method.
         */
        @JvmStatic
        fun tintImageWithColor(imageView: ImageView, color: Int) {
            val tintColor = ContextCompat.getColor(imageView.context, color)
            ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(tintColor))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title is set both through the host activity and directly on titleView; getActivity()
        // may be null, in which case only the second path runs.
        getActivity()?.let { hostActivity ->
            super.setTitle(hostActivity.getString(R.string.menu_settings))
        }
        super.titleView?.text = getString(R.string.menu_settings)
        // Inflated with attachToRoot false so the container does not receive the view twice;
        // binding.root is what this method returns.
        binding = SettingsBinding.bind(layoutInflater.inflate(R.layout.fragment_settings, container, false))

        // The saved code defaults to "en" when never written; for example "ar" becomes a fixed
        // label that is then looked up in languageNames.
        val languageCode = AppContext.prefs().pull("selectedLanguage", "en")
        val languageName = when (languageCode) {
            "en" -> "English"
            "ar" -> "العربية"
            "hi" -> "हिंदी"
            "zh" -> "中国人"
            "es" -> "Spanish"
            else -> "English" // Default to English if the language code is unknown
        }
        // languageNames holds resource strings while languageName is a fixed label, so the
        // saved language is preselected only when the two match exactly.
        val languageIndex = languageNames.indexOf(languageName)
        // Day mode uses spinner_item for both the closed view and the dropdown; night mode
        // replaces the whole adapter below so both use spinner_item_button.
        var adapter = ArrayAdapter(
            AppContext.context(),
            R.layout.spinner_item, // Layout for each item in the spinner
            languageNames // Your list of language names
        )

        adapter.setDropDownViewResource(R.layout.spinner_item)

        if (AppContext.isNightMode()) {
            adapter = ArrayAdapter(
                AppContext.context(),
                R.layout.spinner_item_button,
                languageNames
            )
            adapter.setDropDownViewResource(R.layout.spinner_item_button)

        }
        binding.languageSpinner.adapter = adapter
        // Select the saved language
        binding.languageSpinner.setSelection(languageIndex, false)
        // When no label matched, indexOf gave -1, and that same value goes to setSelection and to
        // the listener.
        binding.languageSpinner.onItemSelectedListener = LanguageSpinnerListener(languageIndex,this)

        AppContext.currentActivity()
        // The !! throws if createTapTarget returns null, so a tap target must always be produced
        // for the spinner.
        val tapTarget = BaseActivity.createTapTarget(binding.languageSpinner,
            AppContext.context().getString(R.string.quick_tips), AppContext.context().getString(R.string.enable))!!
        // The tip is shown only while ENABLE_2F_INTRO_SEEN is still false, and showIntroBtn2fa
        // runs as its follow-up.
        if (!AppContext.prefs().pull("ENABLE_2F_INTRO_SEEN", false)) {
            AppContext.currentActivity()?.showTapTarget(tapTarget, this::showIntroBtn2fa)
        }

        return binding.root


    }

     /**
      * Safe to call before the view exists. If the settings list is null or has no
      * enableEditProfile entry, the row keeps its current visibility; a value equal to "true" in
      * any case shows it, and any other value, null included, hides it.
      */
     fun updateEditProfileVisibility() {
        if (::binding.isInitialized) {
            if (PublicSettingsStore.settings != null) {
                PublicSettingsStore.settings!!.find { it.key == "enableEditProfile" }?.let { settingsData ->
                    if (settingsData.value?.equals("true",ignoreCase = true) == true) {
                        binding.editProfileRow.visibility = View.VISIBLE
                    } else {
                        binding.editProfileRow.visibility = View.GONE
                    }
                }
            }
        }
    }
    /**
     * Asks for the opposite of the current demo flag; the switch is only brought into line once
     * UserRepository calls back.
     */
    fun updateDemoSetting() {
        val isDemo = AppManager.instance.isDemo
        AppContext.currentActivity()?.showLoading()

        UserRepository.setDemo(!isDemo) {
            syncDemoSwitch()
        }
    }

    /**
     * The demo switch reacts to clicks, not to check changes, so setting isChecked here does not
     * start another toggle.
     */
    fun syncDemoSwitch() {
        binding.demoSwitch.isChecked = AppManager.instance.isDemo
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A theme the user picked explicitly wins; for example with user_theme_preference_set true
        // and is_night_mode false, the switch starts off even when the app is in night mode.
        val initialNightMode = if (AppContext.prefs().pull("user_theme_preference_set", false)) {
            AppContext.prefs().pull("is_night_mode", false)
        } else {
            AppContext.isNightMode()
        }
        // Set before its listener is attached on the later line, so this initial value does not
        // fire the toggle; every switch below follows the same order.
        binding.themeSwitch.isChecked = initialNightMode

        setHasOptionsMenu(false)
        // All 21 row icons get gray in night mode and black otherwise, both from color resources.
        if (AppContext.isNightMode()) {
            tintImageWithColor(binding.rowIcon1, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon2, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon3, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon4, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon5, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon6, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon7, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon8, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon9, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon10, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon11, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon12, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon13, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon14, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon15, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon16, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon17, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon18, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon19, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon20, R.color.darker_gray)
            tintImageWithColor(binding.rowIcon21, R.color.darker_gray)

        }else {
            tintImageWithColor(binding.rowIcon1, R.color.black)
            tintImageWithColor(binding.rowIcon2, R.color.black)
            tintImageWithColor(binding.rowIcon3, R.color.black)
            tintImageWithColor(binding.rowIcon4, R.color.black)
            tintImageWithColor(binding.rowIcon5, R.color.black)
            tintImageWithColor(binding.rowIcon6, R.color.black)
            tintImageWithColor(binding.rowIcon7, R.color.black)
            tintImageWithColor(binding.rowIcon8, R.color.black)
            tintImageWithColor(binding.rowIcon9, R.color.black)
            tintImageWithColor(binding.rowIcon10, R.color.black)
            tintImageWithColor(binding.rowIcon11, R.color.black)
            tintImageWithColor(binding.rowIcon12, R.color.black)
            tintImageWithColor(binding.rowIcon13, R.color.black)
            tintImageWithColor(binding.rowIcon14, R.color.black)
            tintImageWithColor(binding.rowIcon15, R.color.black)
            tintImageWithColor(binding.rowIcon16, R.color.black)
            tintImageWithColor(binding.rowIcon17, R.color.black)
            tintImageWithColor(binding.rowIcon18, R.color.black)
            tintImageWithColor(binding.rowIcon19, R.color.black)
            tintImageWithColor(binding.rowIcon20, R.color.black)
            tintImageWithColor(binding.rowIcon21, R.color.black)
        }


        // Only the six chevron icons are swapped; Arabic gets left-pointing chevrons, and every
        // other language, including an unknown one, gets right-pointing ones.
        if (AppManager.getSelectedLanguage().equals("ar", ignoreCase = true)) {
            binding.rowIcon20.setImageResource(R.drawable.ic_chevron_left)
            binding.rowIcon2.setImageResource(R.drawable.ic_chevron_left)
            binding.rowIcon3.setImageResource(R.drawable.ic_chevron_left)
            binding.rowIcon13.setImageResource(R.drawable.ic_chevron_left)
            binding.rowIcon15.setImageResource(R.drawable.ic_chevron_left)
            binding.rowIcon17.setImageResource(R.drawable.ic_chevron_left)

        }else{
            binding.rowIcon20.setImageResource(R.drawable.ic_chevron_right)
            binding.rowIcon2.setImageResource(R.drawable.ic_chevron_right)
            binding.rowIcon3.setImageResource(R.drawable.ic_chevron_right)
            binding.rowIcon13.setImageResource(R.drawable.ic_chevron_right)
            binding.rowIcon15.setImageResource(R.drawable.ic_chevron_right)
            binding.rowIcon17.setImageResource(R.drawable.ic_chevron_right)
        }
        binding.themeSwitch.setOnCheckedChangeListener(ToggleSettingListener(0,this))

        // Defaults apply only when the key was never written: mute sounds and quote grouping start
        // off, while open from left, always on and sticky start on.
        binding.muteSoundsSwitch.isChecked = AppContext.prefs().pull("isMuteSounds", false)
        binding.muteSoundsSwitch.setOnCheckedChangeListener(
            PrefToggleListener(2)
        )
        binding.openFromLeftSwitch.isChecked = AppContext.prefs().pull("isOpenFromLeft", true)
        binding.openFromLeftSwitch.setOnCheckedChangeListener(OpenFromLeftListener(this))

        binding.alwaysOnSwitch.isChecked = AppContext.prefs().pull("isAlwaysOn", true)
        binding.alwaysOnSwitch.setOnCheckedChangeListener(ToggleSettingListener(1,this))

        binding.securityRow.setOnClickListener(SettingsClickListener(5, this@SettingsFragment))
        binding.editProfileRow.setOnClickListener(SettingsClickListener(6, this@SettingsFragment))
        binding.lockRow.setOnClickListener(SettingsClickListener(0,this))
        syncDemoSwitch()
        binding.demoSwitch.setOnClickListener(SettingsClickListener(1,this))

        // The stored Double is shown with toString, so the 0.0 default appears as "0.0"; the
        // watcher is added afterwards, so this initial text does not reach it.
        binding.amountEditText.setText(AppContext.prefs().pull("oneClickDefaultAmount", 0.0).toString())
        binding.amountEditText.addTextChangedListener(AmountTextWatcher())
        setupLongPressActions()
        // Only BIOMETRIC_SUCCESS shows the passcode row; any other status, such as no hardware or
        // nothing enrolled, hides it. The same status is passed to the switch listener.
        val biometricStatus = BiometricManager.from(AppContext.context()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        if (biometricStatus == BiometricManager.BIOMETRIC_SUCCESS) {
            binding.passcodeRow.visibility = View.VISIBLE
        } else {
            binding.passcodeRow.visibility = View.GONE
        }
        binding.biometricSwitch.isChecked = AppContext.prefs().pull("isBiometricEnabled", false)
        binding.biometricSwitch.setOnCheckedChangeListener(BiometricToggleListener(biometricStatus,this))
        binding.row2.setOnClickListener(SettingsClickListener(2,this))
        binding.row3.setOnClickListener(SettingsClickListener(3,this))
        binding.row4.setOnClickListener(SettingsClickListener(4,this))

        binding.quoteGroupingSwitch.isChecked = AppContext.prefs().pull("isQuoteGrouping",false)
        binding.quoteGroupingSwitch.setOnCheckedChangeListener(PrefToggleListener(0))

        binding.stickySwitch.isChecked = AppContext.prefs().pull("isStickyScript", true)
        binding.stickySwitch.setOnCheckedChangeListener(PrefToggleListener(1))
        updateEditProfileVisibility()
        // The banner reflects the demo flag at the moment the view is set up.
        binding.demoBanner.visibility =  if (AppManager.instance.isDemo) View.VISIBLE else View.GONE

    }

    /** The biometric key's helper, made when the biometric switch is turned on. */
    var cryptoHelper: CryptoHelper? = null

    /** The biometric prompt failed or was cancelled: the switch and its preference go back off. */
    fun disableBiometricChb(errorCode: Int, errString: CharSequence) {
        // The preference is cleared even when the view is gone, so the stored state is off whether
        // or not the switch can be updated.
        AppContext.prefs().push("isBiometricEnabled", false)
        if (::binding.isInitialized) {
            // The listener is removed while unchecking so this rollback does not fire the toggle
            // again, then put back with BIOMETRIC_SUCCESS as its status.
            binding.biometricSwitch.setOnCheckedChangeListener(null)
            binding.biometricSwitch.isChecked = false
            binding.biometricSwitch.setOnCheckedChangeListener(BiometricToggleListener(BiometricManager.BIOMETRIC_SUCCESS, this))
        }
    }

    /** The biometric prompt succeeded: the saved password is stored encrypted under its key. */
    fun encryptAndStorePassword(result: BiometricPrompt.AuthenticationResult) {
        // Without a cipher in the result, nothing is stored and the method returns quietly.
        val cipher = result.cryptoObject?.cipher ?: return
        // Falls back to a new CryptoHelper when the field is unset; the fallback is not saved into
        // cryptoHelper.
        val helper = cryptoHelper ?: CryptoHelper(8)
        val password = AppContext.prefs().pull("password", "")
        // The cipher already authorised by the prompt does the encryption, which gives back the
        // ciphertext and the IV.
        val (cipherText, iv) = helper.encrypt(password, cipher)
        // The IV is saved next to the ciphertext because decrypting later needs both.
        AppContext.prefs().push("biometricPassword", cipherText)
        AppContext.prefs().push("biometricPasswordIv", iv)
    }
}
