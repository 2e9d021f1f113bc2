package unnamed

/** Stands for a library's progress callback: the progress so far, then the end. */
interface ProgressListener {
    fun update(value: Int)
    fun complete()
}
