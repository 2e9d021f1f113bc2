package com.lanredor.arktrader.view

import android.os.Bundle
import unnamed.ResetPasswordBinding

/** The password-reset screen; its progress bar runs while the reset request is out. */
class ResetPasswordActivity : BaseActivity() {

    lateinit var resetPasswordBinding: ResetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetPasswordBinding = ResetPasswordBinding.inflate(layoutInflater)
        setContentView(resetPasswordBinding.root)
    }
}
