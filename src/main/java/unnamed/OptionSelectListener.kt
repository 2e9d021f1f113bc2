package unnamed

/** A choice among titled options (the history screen's mode tabs): its position and title. */
interface OptionSelectListener {
    fun onOptionSelected(position: Int, title: String)

    fun onOptionTitle(title: String)
}
