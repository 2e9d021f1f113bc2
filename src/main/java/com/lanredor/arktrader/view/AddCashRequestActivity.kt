package com.lanredor.arktrader.view

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.UserRepository

/** A new cash-delivery request: the accounts it can draw on. */
class AddCashRequestActivity : ListScreenActivity() {
    override val titleRes: Int = R.string.new_cash_request

    override fun rows(): List<String> = UserRepository.users.map { it.accountString() }
}
