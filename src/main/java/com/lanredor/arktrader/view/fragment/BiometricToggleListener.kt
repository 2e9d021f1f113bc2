package com.lanredor.arktrader.view.fragment

import android.widget.CompoundButton
import androidx.biometric.BiometricPrompt

import unnamed.AppContext
import unnamed.BiometricUtils
import unnamed.CryptoHelper

class BiometricToggleListener(
    val index: Int,
    val settingsFragment: SettingsFragment,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(toggleButton: CompoundButton, isChecked: Boolean) {
        // The preference follows the switch for every index, before any prompt.
        AppContext.prefs().push("isBiometricEnabled", isChecked)
        // The prompt is shown only when enabling with index 0. Its callbacks are
        // disableBiometricChb and encryptAndStorePassword.
        if (isChecked && index == 0) {
            settingsFragment.cryptoHelper = CryptoHelper(8)
            val cipher = CryptoHelper.createCipher()
            settingsFragment.activity?.let { activity ->
                    BiometricUtils.createBiometricPrompt(
                        activity,
                        settingsFragment::disableBiometricChb,
                        settingsFragment::encryptAndStorePassword,
                    ).authenticate(BiometricUtils.createPromptInfo(activity), BiometricPrompt.CryptoObject(cipher))
                }
        }
    }
}
