package unnamed

import com.facebook.internal.instrument.InstrumentUtility
import java.io.File
import java.io.FilenameFilter

/**
 * Stands for the file filters of Facebook's instrument reports: kind 4 accepts the error reports
 * (`error_log_<n>.json`), kind 7 the exception analysis reports (`analysis_log_<n>.json`).
 */
class FileNameFilter(private val kind: Int) : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        val prefix = when (kind) {
            4 -> InstrumentUtility.ERROR_REPORT_PREFIX
            else -> InstrumentUtility.ANALYSIS_REPORT_PREFIX
        }
        return Regex("^${Regex.escape(prefix)}[0-9]+\\.json$").matches(name)
    }
}
