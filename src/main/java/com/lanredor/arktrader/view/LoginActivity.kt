package com.lanredor.arktrader.view

import android.os.Bundle
import unnamed.ActivityLoginBinding

/** The launcher: the login form. */
class LoginActivity : BaseActivity() {

    lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
