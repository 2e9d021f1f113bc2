package unnamed

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** View binding of the portfolio screen (layout fragment_portfolio), written by hand. */
class PortfolioBinding(val root: ConstraintLayout, val button: Button, val recycler: RecyclerView, val spinner: Spinner)

/** The portfolio's tab spinner: the chosen tab's rows are shown. */
class SpinnerItemListener(val fragment: PortfolioFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.onTabSelected(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** The portfolio's button: the e-souk items are asked for again and the rows rebuilt. */
class RetryClickListener(val fragment: PortfolioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        PortfolioRepository.refresh()
        fragment.populateItems()
    }
}
