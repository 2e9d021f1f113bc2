package unnamed

/** A news text pushed by the server; kind 2 replaces the text a [NewsStore] holds. */
class NewsUpdate(val value: String, val kind: Int)
