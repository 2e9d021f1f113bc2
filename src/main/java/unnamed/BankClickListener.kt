package unnamed

import android.app.AlertDialog
import android.view.View

/** A tap on the deposit form's bank image: shows that bank's name and account details. */
class BankClickListener(private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val bank = BankRepository.banks.getOrNull(index) ?: return
        AlertDialog.Builder(view.context)
            .setTitle(bank.name)
            .setMessage(bank.details)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
