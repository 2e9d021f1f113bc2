package unnamed

/** Orders error reports newest first (kind 5, Facebook's `ErrorReportData.compareTo`); a report without a time goes last. */
class ReportComparator(private val kind: Int) : Comparator<ErrorReport> {
    override fun compare(first: ErrorReport, second: ErrorReport): Int {
        val firstTime = first.timestamp ?: return 1
        val secondTime = second.timestamp ?: return -1
        return secondTime.compareTo(firstTime)
    }
}
