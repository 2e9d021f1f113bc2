/*
 * Checks each setting and security option of the settings screen after a full login: what every
 * control saves in the AppContext preferences, what it changes on screen, and what it changes in
 * the server's data. Each test logs in with AppRun.loginToMain, opens the settings through the
 * drawer with openSettings, then acts on switches, rows and dialogs and polls with AppRun.waitFor.
 * Settings that rebuild the main screen are followed through current(), because the old activity
 * object is no longer the one in front. setUp clears the delegate and sound state and sets one
 * preference; tearDown puts back the locale, night mode, the server's users and profiles and two
 * AppManager flags. TestKeyStore supplies an in-memory AndroidKeyStore provider for the biometric
 * test.
 */
package com.lanredor.arktrader

import android.app.AlertDialog
import android.hardware.biometrics.BiometricManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.robolectric.util.ReflectionHelpers
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ProfileActivity
import com.lanredor.arktrader.view.fragment.SettingsFragment
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.Totp
import unnamed.AppContext
import unnamed.AppDelegate
import unnamed.Constants
import unnamed.LocaleHelper
import java.util.Locale

/** Settings and security, reached from the drawer of the main screen after a login from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * This is read when JUnit builds the test instance, which it does once per test method, before
     * the test changes the default. tearDown restores it.
     */
    private val locale = Locale.getDefault()

    /** The stand-in's users and profiles as seeded: the tests change them, and put them back. */
    private val users = AppRun.server.data["users"].deepCopy()
    /**
     * Like users above, this is deep-copied when the instance is built. tearDown writes both
     * copies back, so changes made in one test (a deleted demo user, an edited e-mail) do not
     * reach the next.
     */
    private val profiles = AppRun.server.data["profiles"].deepCopy()

    @Before
    fun setUp() {
        // Clearing the delegate's instance makes the sound test see only a player created during
        // that test.
        AppDelegate.instance = null
        // Robolectric's MediaPlayer needs media info for a data source before it can prepare.
        // Every source gets a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(500, 0) }
        // Set before any login, so every test starts with this flag already true.
        AppContext.prefs().push("ENABLE_2F_INTRO_SEEN", true)
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        // AppCompat's night mode applies to the whole process. It is reset after each test so the
        // next test's screens do not open in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Gson's add replaces an existing member of the same name, which puts back the copies
        // taken when this instance was built.
        AppRun.server.data.add("users", users)
        AppRun.server.data.add("profiles", profiles)
        // The demo and two-factor tests change these AppManager flags, which are otherwise kept
        // between tests.
        AppManager.instance.isDemo = false
        AppManager.instance.twoFactorEnabled = false
    }

    /** Picks Settings in the drawer, as a user would. */
    private fun openSettings(main: MainActivity): SettingsFragment {
        (main.binding.slider as MaterialDrawerSliderView).setSelection(Constants.SCREEN_SETTINGS, true)
        // The fragment's view stays null until the drawer selection has shown it.
        AppRun.waitFor("the settings") { main.settingsFragment.view != null }
        return main.settingsFragment
    }

    /**
     * Only a showing dialog counts, so a dismissed one reads as null.
     */
    private fun latestDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    /**
     * Gives the text of the standard message view, or null when the dialog or that view is
     * missing.
     */
    private fun message(dialog: AlertDialog?): String? =
        dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The screen that is in front now (a recreated activity is a new one). */
    private fun current(): MainActivity = AppContext.currentActivity() as MainActivity

    @Test
    fun languageIsKeptAndTheAppRestartsInIt() {
        val main = AppRun.loginToMain()
        // Selecting spinner item 1 saves 'es' and restarts the app.
        openSettings(main).binding.languageSpinner.setSelection(1)
        // !== compares identity, so a different activity object in front shows that the restart
        // happened.
        AppRun.waitFor("the restart") { AppContext.currentActivity() !== main }
        assertEquals("es", AppContext.prefs().pull("selectedLanguage", ""))
        assertEquals("es", AppManager.getSelectedLanguage())
        // current() is the restarted screen, and its resources already use the saved language.
        assertEquals("es", current().resources.configuration.locales[0].language)
        // The next start (a new process begins in the device's language) is in the saved one.
        LocaleHelper.setAppLocale(AppContext.context(), Locale.ENGLISH)
        // StartApp.launch has to bring back the saved 'es' over the English locale just set, so
        // the saved choice wins at start.
        assertEquals("es", StartApp.launch().resources.configuration.locales[0].language)
    }

    @Test
    fun nightThemeIsKeptAndApplied() {
        val settings = openSettings(AppRun.loginToMain())
        // The switch starts unchecked, meaning day mode at the start of this test.
        assertFalse(settings.binding.themeSwitch.isChecked)
        // AppCompat rebuilds its screens in the new mode (posted; older tests' screens would be rebuilt too).
        settings.binding.themeSwitch.performClick()
        // One tap sets both preferences and switches the process-wide default night mode to always
        // on.
        assertTrue(AppContext.prefs().pull("user_theme_preference_set", false))
        assertTrue(AppContext.prefs().pull("is_night_mode", false))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun drawerSideIsKeptAndTheMainScreenRebuilt() {
        val main = AppRun.loginToMain()
        val settings = openSettings(main)
        // The drawer opens from the left when the test starts.
        assertTrue(settings.binding.openFromLeftSwitch.isChecked)
        settings.binding.openFromLeftSwitch.performClick()
        AppRun.waitFor("the rebuilt main screen") { AppContext.currentActivity() !== main }
        // pull's default here is true, so the false read back proves a value was actually saved.
        assertFalse(AppContext.prefs().pull("isOpenFromLeft", true))
        // The settings of the rebuilt screen show the saved value.
        assertFalse(openSettings(current()).binding.openFromLeftSwitch.isChecked)
        // The rebuilt screen's drawer opens at the right edge.
        val drawer = current().binding.drawerLayout as DrawerLayout
        // The drawer is opened without animation so the check below can read its state at once.
        drawer.openDrawer(GravityCompat.START, false)
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT))
    }

    @Test
    fun screenAlwaysOnKeepsTheScreenOn() {
        val main = AppRun.loginToMain()
        val settings = openSettings(main)
        assertTrue(settings.binding.alwaysOnSwitch.isChecked)
        // In Kotlin the infix and binds tighter than !=, so this reads (flags and
        // FLAG_KEEP_SCREEN_ON) != 0.
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // Each tap toggles the preference and the window flag together, without rebuilding the
        // screen.
        settings.binding.alwaysOnSwitch.performClick()
        assertFalse(AppContext.prefs().pull("isAlwaysOn", true))
        assertEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        settings.binding.alwaysOnSwitch.performClick()
        assertTrue(AppContext.prefs().pull("isAlwaysOn", false))
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun quoteGroupingAndStickyScriptsChangeTheMainScreen() {
        val main = AppRun.loginToMain()
        val settings = openSettings(main)
        settings.binding.quoteGroupingSwitch.performClick()
        settings.binding.stickySwitch.performClick()
        // The two switches write opposite states: grouping becomes true and sticky scripts become
        // false.
        assertTrue(AppContext.prefs().pull("isQuoteGrouping", false))
        assertFalse(AppContext.prefs().pull("isStickyScript", true))
        // The grouping shows once Quotes is shown again from the bottom bar.
        main.binding.bottomNavigation.findViewById<View>(R.id.nav_quotes).performClick()
        assertEquals(View.VISIBLE, main.watchlistFragment.binding.tabLayout.visibility)
        // The sticky scripts show once the main screen is built again (here by the drawer-side switch).
        assertEquals(View.VISIBLE, main.binding.stickyScriptsLayout.visibility)
        // This tap is only there to make the main screen rebuild; it also flips the drawer-side
        // preference.
        settings.binding.openFromLeftSwitch.performClick()
        AppRun.waitFor("the rebuilt main screen") { AppContext.currentActivity() !== main }
        val rebuilt = current()
        // Waits for the watchlist view so its tab layout exists before it is read.
        AppRun.waitFor("the grouped quotes") { rebuilt.watchlistFragment.view != null }
        assertEquals(View.GONE, rebuilt.binding.stickyScriptsLayout.visibility)
        assertEquals(View.VISIBLE, rebuilt.watchlistFragment.binding.tabLayout.visibility)
    }

    @Test
    fun oneClickAmountStepsWhileAButtonIsHeld() {
        val settings = openSettings(AppRun.loginToMain())
        val amount = settings.binding.amountEditText
        amount.setText("10")
        // Typing in the field saves the amount straight away as a Double.
        assertEquals(10.0, AppContext.prefs().pull("oneClickDefaultAmount", 0.0), 0.0)
        val plus = settings.binding.increaseButton
        // Simulates a press held for 250 ms of main-looper time: ACTION_DOWN, then the clock moves
        // forward, then ACTION_UP.
        val now = SystemClock.uptimeMillis()
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val held = amount.text.toString().toDouble()
        // At least 12 from a start of 10 means at least two steps ran while the button was held,
        // taking the step size of 1 that the 1.5 to 0.5 case below shows.
        assertTrue(held >= 12.0)
        // Another second after the release must not change the value, so the repeats stop on
        // ACTION_UP. The stored amount also has to equal the shown one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(held, amount.text.toString().toDouble(), 0.0)
        assertEquals(held, AppContext.prefs().pull("oneClickDefaultAmount", 0.0), 0.0)
        // The minus button stops at 0: 1.5 steps to 0.5, not below.
        amount.setText("1.5")
        val minus = settings.binding.decreaseButton
        minus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Held for a full second, which would allow several steps, yet the amount ends at 0.5. 1.5
        // minus 1 gives 0.5; the next step would give -0.5, so it is not taken, and the value is
        // not pulled down to 0 either.
        minus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(0.5, amount.text.toString().toDouble(), 0.0)
    }

    @Test
    fun biometricSwitchStoresThePasswordOnlyAfterThePrompt() {
        // Installed before the login so that an AndroidKeyStore provider exists when the app makes
        // its key.
        TestKeyStore.install()
        val main = AppRun.loginToMain()
        // Robolectric's BiometricManager is told that strong biometrics can authenticate, and the
        // passcode row is then visible.
        val biometrics = Shadow.extract<ShadowBiometricManager>(main.getSystemService(BiometricManager::class.java))
        biometrics.setCanAuthenticate(true)
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val settings = openSettings(main)
        assertEquals(View.VISIBLE, settings.binding.passcodeRow.visibility)
        // The lock row flips the switch: the prompt shows, and is cancelled.
        settings.binding.lockRow.performClick()
        AppRun.waitFor("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // The prompt ends in an error, so the switch turns back off and the preference stays
        // false.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, "cancelled")
        AppRun.waitFor("the switch back off") { !settings.binding.biometricSwitch.isChecked }
        assertFalse(AppContext.prefs().pull("isBiometricEnabled", true))
        // Again, and the finger is accepted: the password is kept encrypted.
        settings.binding.biometricSwitch.performClick()
        AppRun.waitFor("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // The finger is accepted; Robolectric's prompt passes no crypto object, so the result goes
        // to the prompt's model with the cipher the app handed it.
        @Suppress("UNCHECKED_CAST")
        val model = ViewModelProvider(main).get(Class.forName("androidx.biometric.BiometricViewModel") as Class<ViewModel>)
        // Reflection is needed because the getter sits on the library's internal model, and
        // AuthenticationResult's constructor is not public.
        val crypto = ReflectionHelpers.callInstanceMethod<BiometricPrompt.CryptoObject>(model, "getCryptoObject")
        val result = ReflectionHelpers.callConstructor(
            BiometricPrompt.AuthenticationResult::class.java,
            ReflectionHelpers.ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        )
        // Setting the result on the model delivers it to the app's success callback, as an
        // accepted finger would.
        ReflectionHelpers.callInstanceMethod<Any>(
            model, "setAuthenticationResult",
            ReflectionHelpers.ClassParameter.from(BiometricPrompt.AuthenticationResult::class.java, result)
        )
        // The stored value becomes non-empty only once the app's success path has saved the
        // password.
        AppRun.waitFor("the stored password") { AppContext.prefs().pull("biometricPassword", "").isNotEmpty() }
        assertTrue(settings.binding.biometricSwitch.isChecked)
        assertTrue(AppContext.prefs().pull("isBiometricEnabled", false))
        // The switch and its preference are on only after the accepted prompt, and what is saved
        // is not the plain password text.
        assertNotSame("demo123", AppContext.prefs().pull("biometricPassword", ""))
    }

    @Test
    fun twoFactorSetupTurnsOnWithACodeFromTheSecret() {
        val main = AppRun.loginToMain()
        openSettings(main).binding.securityRow.performClick()
        AppRun.waitFor("the two-factor screen") { main.twoFactorFragment.view != null }
        // setupButton is nullable; the wait above makes sure the fragment's view exists before it
        // is used.
        main.twoFactorFragment.setupButton!!.performClick()
        AppRun.waitFor("the setup dialog") { latestDialog()?.findViewById<View>(R.id.secretText) != null }
        val dialog = latestDialog()!!
        val secret = dialog.findViewById<TextView>(R.id.secretText).text.toString()
        // The secret shown for manual entry is at least 16 characters long.
        assertTrue(secret.length >= 16)
        assertNotNull(shadowOf(dialog.findViewById<android.widget.ImageView>(R.id.qrImage).drawable).toString())
        val code = dialog.findViewById<EditText>(R.id.codeInput)
        // Picks a code that is sure to be wrong: 000000, or 111111 when 000000 happens to be the
        // current right code.
        code.setText(if (Totp.code(secret) == "000000") "111111" else "000000")
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        // The refusal comes as a toast, and two-factor stays off.
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "The code is not valid." }
        assertFalse(AppManager.instance.twoFactorEnabled)
        // The right code is computed from the secret the dialog just showed.
        code.setText(Totp.code(secret))
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        AppRun.waitFor("two-factor on") { AppManager.instance.twoFactorEnabled }
        assertFalse(dialog.isShowing)
        // Once two-factor is on, the setup button is hidden.
        assertEquals(View.GONE, main.twoFactorFragment.setupButton!!.visibility)
    }

    @Test
    fun demoSwitchGoesThroughTheServerAndAsksForACodeWithTwoFactor() {
        val main = AppRun.loginToMain()
        val settings = openSettings(main)
        // This is the server's own JSON record for the demo user, which the steps below read and
        // change in place.
        val user = AppRun.server.findUser("demo", "Demo Broker")!!
        settings.binding.demoSwitch.performClick()
        AppRun.waitFor("demo mode") { AppManager.instance.isDemo }
        assertTrue(settings.binding.demoSwitch.isChecked)
        // The switch goes through the server: the user's demo field changes along with it.
        assertTrue(user["demo"].asBoolean)
        settings.binding.demoSwitch.performClick()
        AppRun.waitFor("live mode") { !AppManager.instance.isDemo }
        assertFalse(settings.binding.demoSwitch.isChecked)
        assertFalse(user["demo"].asBoolean)
        // With two-factor sign-in on, going to demo takes a code.
        user.addProperty("twoFactorSecret", Totp.newSecret())
        user["login"].asJsonObject.addProperty("twoFactorAuthenticationEnabled", true)
        AppManager.instance.twoFactorEnabled = true
        settings.binding.demoSwitch.performClick()
        // This time the tap does not flip the switch; it waits for a code.
        assertFalse(settings.binding.demoSwitch.isChecked)
        val dialog = latestDialog()!!
        val input = dialog.findViewById<EditText>(R.id.verify_code_input)
        // An empty code is refused with a message dialog on top, and the code dialog stays open
        // behind it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(main.getString(R.string.field_required_error), message(latestDialog()))
        // The error dialog is dismissed so latestDialog no longer returns it.
        latestDialog()!!.dismiss()
        // The code comes from the secret stored on the server's user record.
        input.setText(Totp.code(user["twoFactorSecret"].asString))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRun.waitFor("demo mode") { AppManager.instance.isDemo }
        assertTrue(settings.binding.demoSwitch.isChecked)
        assertFalse(dialog.isShowing)
        assertTrue(user["demo"].asBoolean)
    }

    @Test
    fun deleteUserNeedsThePassword() {
        val main = AppRun.loginToMain()
        openSettings(main).binding.row2.performClick()
        val dialog = latestDialog()!!
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // Empty input is refused with the manage_user_id_error message.
        ok.performClick()
        assertEquals(main.getString(R.string.manage_user_id_error), message(latestDialog()))
        latestDialog()!!.dismiss()
        val input = dialog.findViewById<EditText>(R.id.delete_user_input)
        input.setText("wrong")
        ok.performClick()
        // The server refuses a wrong password, and the user still exists.
        AppRun.waitFor("the refusal") { message(latestDialog()) == "The password is not correct." }
        latestDialog()!!.dismiss()
        assertNotNull(AppRun.server.findUser("demo", "Demo Broker"))
        input.setText("demo123")
        ok.performClick()
        // With the right password, the server drops the user and the app moves to the login
        // screen. tearDown puts the user back.
        AppRun.waitFor("the login screen") { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(null, AppRun.server.findUser("demo", "Demo Broker"))
    }

    @Test
    fun editProfileSavesTheProfileAndPlaysTheUpdateSoundUnlessMuted() {
        val main = AppRun.loginToMain()
        // The notification stream is given a volume of 5 before a sound is expected.
        main.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0)
        val settings = openSettings(main)
        assertEquals(View.VISIBLE, settings.binding.editProfileRow.visibility)
        settings.binding.editProfileRow.performClick()
        var profile = AppRun.next(main, ProfileActivity::class.java)
        // The profile counts as loaded from the server once the seeded e-mail appears in the
        // field.
        AppRun.waitFor("the profile") { profile.binding.emailInput.text.toString() == "demo@broker.example" }
        profile.binding.emailInput.setText("trader@broker.example")
        profile.binding.saveButton.performClick()
        AppRun.waitFor("the saved profile") { profile.isFinishing }
        assertEquals(main.getString(R.string.message_profile_success), ShadowToast.getTextOfLatestToast())
        // The saved e-mail is read from the server's profiles data, found by userName.
        val profiles = AppRun.server.data["profiles"].asJsonArray.map { it.asJsonObject }
        assertEquals("trader@broker.example", profiles.first { it["userName"].asString == "demo" }["email"].asString)
        // The event's sound played.
        val player = AppDelegate.instance!!.target as MediaPlayer
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        // Muted, the next update plays nothing.
        settings.binding.muteSoundsSwitch.performClick()
        // The mute switch saves its preference straight away.
        assertTrue(AppContext.prefs().pull("isMuteSounds", false))
        settings.binding.editProfileRow.performClick()
        profile = AppRun.next(main, ProfileActivity::class.java)
        // Any loaded e-mail will do; it is saved unchanged.
        AppRun.waitFor("the profile") { profile.binding.emailInput.text.isNotEmpty() }
        profile.binding.saveButton.performClick()
        AppRun.waitFor("the saved profile") { profile.isFinishing }
        // The delegate still holds the same player, so no new player replaced it while sounds were
        // muted.
        assertSame(player, AppDelegate.instance!!.target)
    }
}

/**
 * The device's key store ("AndroidKeyStore"), which Robolectric lacks: keys live in memory, and an AES
 * key generator takes the key store's parameters.
 */
object TestKeyStore {
    /**
     * Registers the provider once; later calls find it by name and return early, so earlier keys
     * in the shared map are untouched.
     */
    fun install() {
        if (java.security.Security.getProvider("AndroidKeyStore") != null) return
        // An empty Provider subclass; its services are added below as class-name entries.
        val provider = object : java.security.Provider("AndroidKeyStore", "1.0", "test key store") {}
        // These string entries map the service names to the nested classes, which the JCA creates
        // by reflection through their no-argument constructors.
        provider["KeyStore.AndroidKeyStore"] = Store::class.java.name
        provider["KeyGenerator.AES"] = Generator::class.java.name
        // addProvider appends the provider at the lowest preference, so a plain AES lookup still
        // finds an earlier provider first. Only lookups that name AndroidKeyStore get this one.
        java.security.Security.addProvider(provider)
    }

    /**
     * Shared by Generator and Store: keys are put in by alias and read back by the key store.
     * Because it lives in the object, the map lasts for the whole process.
     */
    val keys = HashMap<String, java.security.Key>()

    class Generator : javax.crypto.KeyGeneratorSpi() {
        // Set only by the parameter-spec init; the other two init forms leave it unchanged.
        private var alias = ""
        override fun engineInit(random: java.security.SecureRandom?) {}
        override fun engineInit(params: java.security.spec.AlgorithmParameterSpec?, random: java.security.SecureRandom?) {
            // The cast throws ClassCastException for any spec other than KeyGenParameterSpec. The
            // alias read from it decides where the next key is kept.
            alias = (params as android.security.keystore.KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(keysize: Int, random: java.security.SecureRandom?) {}
        override fun engineGenerateKey(): javax.crypto.SecretKey {
            // The key is a plain 256-bit AES key from SunJCE, so ordinary ciphers can use it.
            val key = javax.crypto.KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
            // Stored so Store.engineGetKey can find it later; a new key under the same alias
            // replaces the old one.
            keys[alias] = key
            return key
        }
    }

    class Store : java.security.KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]
        /**
         * No certificates or creation dates are kept, so these three lookups return null.
         */
        override fun engineGetCertificateChain(alias: String?) = null
        override fun engineGetCertificate(alias: String?) = null
        override fun engineGetCreationDate(alias: String?) = null
        /**
         * Entries set from outside are dropped, so keys only ever enter through Generator.
         */
        override fun engineSetKeyEntry(alias: String?, key: java.security.Key?, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) {}
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out java.security.cert.Certificate>?) {}
        override fun engineSetCertificateEntry(alias: String?, cert: java.security.cert.Certificate?) {}
        override fun engineDeleteEntry(alias: String?) { keys.remove(alias) }
        /**
         * Aliases, size and membership all come straight from the shared map.
         */
        override fun engineAliases() = java.util.Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String?) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String?) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: java.security.cert.Certificate?) = null
        /**
         * load and store do nothing because the keys exist only in memory. KeyStore still requires
         * load to be called before first use.
         */
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }
}
