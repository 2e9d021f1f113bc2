package com.lanredor.arktrader.view

import android.os.Bundle
import unnamed.ActivityProfileBinding

/** The user's profile; after an update the user may choose to be logged out ([binding].switchLogout). */
class ProfileActivity : BaseActivity() {

    lateinit var binding: ActivityProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
