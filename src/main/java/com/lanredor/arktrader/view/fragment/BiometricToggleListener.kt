package com.lanredor.arktrader.view.fragment

import android.widget.CompoundButton
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

import unnamed.AppContext
import unnamed.BiometricUtils
import unnamed.CryptoHelper

class BiometricToggleListener(
    val biometricStatus: Int,
    val settingsFragment: SettingsFragment,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(toggleButton: CompoundButton, isChecked: Boolean) {
        // The preference follows the switch whatever the biometric status, before any prompt.
        AppContext.prefs().push("isBiometricEnabled", isChecked)
        // The prompt is shown only when enabling while biometrics are available. Its callbacks are
        // disableBiometricChb and encryptAndStorePassword.
        if (isChecked && biometricStatus == BiometricManager.BIOMETRIC_SUCCESS) {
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
