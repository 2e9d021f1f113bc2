package com.lanredor.arktrader.view

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.DataModel
import unnamed.ApiClient
import unnamed.BankRepository
import unnamed.CancelCallback

/** A new cash-delivery request: the amount and the branch (as the cash requests screen loaded them) to collect it at. */
class AddCashRequestActivity : RequestFormActivity() {
    override val titleRes: Int = R.string.new_cash_request

    override fun choices(): List<String> = BankRepository.branches.map { it.name }

    override fun send(amount: Double, choice: Int) {
        val branchId = BankRepository.branches.getOrNull(choice)?.id ?: 0
        ApiClient.service.createCashRequest(DataModel.NewCashRequestForm(amount, branchId)).enqueue(CancelCallback(this))
    }
}
