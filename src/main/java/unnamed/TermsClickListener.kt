package unnamed

/** The screen hosting the terms page: told when the user declines them. */
interface TermsClickListener {
    fun onEulaDeclineClicked()
}
