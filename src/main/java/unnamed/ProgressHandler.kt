package unnamed

/** Stands for the library object a progress forwarder reports to. */
interface ProgressHandler {
    fun update(value: Int)
    fun complete()
}
