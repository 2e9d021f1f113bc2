package com.lanredor.arktrader.view

import android.os.Bundle
import com.lanredor.arktrader.R

/** The new-account screen; its form and request come with the register job. */
class RegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.register)
    }
}
