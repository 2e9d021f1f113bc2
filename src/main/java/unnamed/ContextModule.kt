package unnamed

import android.content.Context

/** Stands for a dependency-injection module that provides the application context. */
class ContextModule(@JvmField val context: Context)
