package com.lanredor.arktrader.view

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import unnamed.ActivityLoginBinding
import unnamed.LoginViewModel

/** The launcher: the login form. */
class LoginActivity : BaseActivity() {

    lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /** The login's progress and message, kept across configuration changes. */
    val loginViewModel: LoginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }
}
