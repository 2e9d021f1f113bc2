package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.Window
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Symbol
import unnamed.DetailsBinding
import unnamed.MultiRoleHandler
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The symbol's specification: its terms, trading hours, margins and pip value. The symbol is the
 * intent's "SymbolId"; MultiRoleHandler kind 27 fills the screen from the symbol list.
 */
class DetailsActivity : BaseActivity() {

    lateinit var binding: DetailsBinding

    @JvmField
    var symbolId = 0

    lateinit var mSymbol: Symbol

    /** The labels of the yes/no terms. */
    @JvmField
    val boolLabels = HashMap<Boolean, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = DetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.title = getString(R.string.symbol_details_title)
        boolLabels[true] = getString(R.string.yes)
        boolLabels[false] = getString(R.string.no)
        MultiRoleHandler(this, 27).onSuccess("")
    }

    /** The week day (1 is Sunday, as java.util.Calendar counts) and the time: "Monday 09:00:00". */
    fun formatTimeLabel(day: Int, time: String): String {
        val days = DateFormatSymbols.getInstance(Locale.getDefault()).weekdays
        val dayName = if (day in 1..7) days[day] else ""
        return "$dayName $time".trim()
    }
}
