/*
 * Builds the rating prompt in code on each call to show: a padded vertical layout of the message
 * and a whole-star rating bar, inside an alert dialog whose three buttons rate, refuse or
 * postpone. Callers set the texts and listeners before calling show, and both rate and never write
 * the flag before their listener runs.
 */
package com.lanredor.arktrader.utils.fivestarsdialog

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.lanredor.arktrader.R

/**
 * A rating prompt: a message and five stars. An answer, or "never", stops it for good through the
 * flag "disabled" in getSharedPreferences(packageName), which the main screen can clear.
 */
class FiveStarsDialog(private val context: Context) {
    var rateText: String = ""
    var title: String = ""
    var rateListener: RateListener? = null
    var neverListener: NeverListener? = null

    fun interface RateListener {
        fun onRate(stars: Int)
    }

    fun interface NeverListener {
        fun onNever()
    }

    fun show() {
        val flags = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // Once the flag is set, show returns without building anything, so callers may call it on
        // every visit.
        if (flags.getBoolean("disabled", false)) {
            return
        }
        // 16 dp in pixels: at density 2.0 the padding is 32 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, 0)
        val message = TextView(context)
        message.text = rateText
        layout.addView(message)
        val stars = RatingBar(context)
        stars.numStars = 5
        // A step of 1 keeps the rating whole, so toInt below drops nothing; with no star tapped it
        // gives 0.
        stars.stepSize = 1f
        layout.addView(stars, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                flags.edit().putBoolean("disabled", true).apply()
                // The rating is read when OK is pressed, not as the stars change.
                rateListener?.onRate(stars.rating.toInt())
            }
            .setNeutralButton(R.string.rate_never) { _, _ ->
                flags.edit().putBoolean("disabled", true).apply()
                neverListener?.onNever()
            }
            .setNegativeButton(R.string.rate_later, null)
            .show()
    }
}
