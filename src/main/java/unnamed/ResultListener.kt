package unnamed

/** The result of a request the app sent: a message ("" means done), or the failure. */
interface ResultListener {
    fun onSuccess(message: String)
    fun onFailure(t: Throwable)
}
