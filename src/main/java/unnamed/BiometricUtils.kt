/*
 * Wraps androidx.biometric so that callers get a BiometricPrompt whose outcome arrives as two
 * Kotlin lambdas, plus a PromptInfo that accepts only strong biometrics. The prompt and the info
 * are built separately because androidx.biometric takes the info only when authentication starts.
 */
package unnamed

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lanredor.arktrader.R

/** Builds the biometric prompt that unlocks the password key. */
object BiometricUtils {

    /** A prompt on [activity]: [onError] on an error or cancel, [onSuccess] once authenticated. */
    @JvmStatic
    fun createBiometricPrompt(
        activity: FragmentActivity,
        onError: (Int, CharSequence) -> Unit,
        onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit
    ): BiometricPrompt {
        // Only error and success are overridden, so a biometric that is read but not recognised
        // (onAuthenticationFailed) reaches neither lambda.
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // The negative button also lands here as an error code, because createPromptInfo
                // sets negative text instead of allowing the device credential.
                onError(errorCode, errString)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                onSuccess(result)
            }
        }
        // The main executor makes both lambdas run on the UI thread, so they can touch views
        // directly.
        return BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    }

    /** The prompt's texts; the user may cancel it. */
    @JvmStatic
    fun createPromptInfo(context: Context): BiometricPrompt.PromptInfo =
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.biometric_prompt_title))
            .setSubtitle(context.getString(R.string.biometric_prompt_subtitle))
            .setNegativeButtonText(context.getString(R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .setConfirmationRequired(false)
            .build()
}
