package com.lanredor.arktrader.view

import android.content.Context
import android.net.ConnectivityManager
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.data.repository.UserRepository

// BaseActivity's live-feed checks.

/** Tells the user when the device is offline; else connects the live feeds if they are down. */
fun BaseActivity.checkConnection() {
    val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (connectivity?.activeNetworkInfo?.isConnected != true) {
        showMessage(getString(R.string.connection_error))
        return
    }
    val feed = RedisConnectionManager.priceFeed
    if (!UserRepository.isLoggedOut && (feed == null || !feed.running.get())) {
        RedisConnectionManager.connectFromPreferences()
    }
}

/** Drops the live feeds and connects them again. */
fun BaseActivity.reconnect() {
    RedisConnectionManager.reconnect()
}
