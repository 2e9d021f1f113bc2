package com.lanredor.arktrader

import com.lanredor.arktrader.view.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppContext

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {

    @Test
    fun appStartsOnTheLoginForm() {
        val activity = StartApp.launch()

        assertTrue(activity.application is AppContext)
        val binding = (activity as LoginActivity).binding
        assertTrue(binding.autoCompleteInput.isShown && binding.textInput.isShown && binding.imageView.isShown)
        assertEquals(setOf("Trader", "User name", "Password"), StartApp.visibleTexts(activity.window.decorView).toSet())
    }
}
