package unnamed

import android.content.Context

/** Stands for the dependency-injection component built over the application context. */
class ContextComponent(@JvmField val context: Context)
