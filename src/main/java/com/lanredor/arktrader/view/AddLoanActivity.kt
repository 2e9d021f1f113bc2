package com.lanredor.arktrader.view

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.UserRepository

/** A new credit loan: the accounts it can be credited to. */
class AddLoanActivity : ListScreenActivity() {
    override val titleRes: Int = R.string.new_loan

    override fun rows(): List<String> = UserRepository.users.map { it.accountString() }
}
