package unnamed

/** Stands for Play services measurement's main class: the app state it resets and whether measuring is on. */
interface MeasurementService {
    fun appState(): AppStateHolder
    fun isEnabled(): Boolean

    /** The measured app state that a new session resets. */
    interface AppStateHolder {
        fun reset()
    }

    companion object {
        /** Fails when measurement logged through [logger] before it was set up. */
        @JvmStatic
        fun ensureInitialized(logger: SessionTracker.Logger?) {
            checkNotNull(logger) { "Component not created" }
        }
    }
}
