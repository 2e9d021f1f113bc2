/*
 * Gives RequestFormActivity its title and a send that posts only the amount as a NewLoanForm;
 * choice goes unused, and CancelCallback takes the answer.
 */
package com.lanredor.arktrader.view

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.DataModel
import unnamed.ApiClient
import unnamed.CancelCallback

/** A new credit loan request: its amount. */
class AddLoanActivity : RequestFormActivity() {
    override val titleRes: Int = R.string.new_loan

    override fun send(amount: Double, choice: Int) {
        ApiClient.service.createLoan(DataModel.NewLoanForm(amount)).enqueue(CancelCallback(this))
    }
}
