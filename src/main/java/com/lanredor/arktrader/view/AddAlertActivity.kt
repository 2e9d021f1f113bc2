package com.lanredor.arktrader.view

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.SymbolRepository

/** A new price alert: the symbols it can watch. */
class AddAlertActivity : ListScreenActivity() {
    override val titleRes: Int = R.string.new_alert

    override fun rows(): List<String> = SymbolRepository.symbols().map { it.name }
}
