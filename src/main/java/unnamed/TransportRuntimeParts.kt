package unnamed

import android.content.Context

/*
 * Stand-ins for the pieces of Google's datatransport runtime (not a dependency of this build) that
 * CallbackHolder's copies of its dagger factories build: each holds what it is given.
 */

/** A provider (javax.inject.Provider): [get] gives the value; [provide] is the module-style spelling. */
interface ValueProvider {
    fun get(): Any?
    fun provide(): Any? = get()
}

/** A provider of a fixed instance (dagger's InstanceFactory). */
class InstanceFactory(@JvmField val instance: Any?) : ValueProvider {
    override fun get(): Any? = instance
}

/** A clock. */
interface EventClock {
    fun getTime(): Long
}

/** The wall clock. */
class WallClock : EventClock {
    override fun getTime(): Long = System.currentTimeMillis()
}

/** The monotonic clock, in milliseconds since boot. */
class UptimeClock : EventClock {
    override fun getTime(): Long = android.os.SystemClock.elapsedRealtime()
}

/** Provides the event (wall) clock. */
class EventClockProvider : ValueProvider {
    override fun get(): Any = WallClock()
}

/** Provides a new uptime clock (kind 17) or wall clock (any other kind). */
class SystemClockSource(val kind: Int) : ValueProvider {
    override fun get(): Any = if (kind == 17) UptimeClock() else WallClock()
}

/** The wall time source (kind 18). */
class TimeSource(val kind: Int) : EventClock {
    override fun getTime(): Long = System.currentTimeMillis()
}

/** The context a transport backend is created with. */
class ContextFactory(val applicationContext: Context, val wallClock: EventClock, val monotonicClock: EventClock)

/** Schedules uploads. */
interface TaskScheduler
/** Uploads the stored events. */
interface UploadRunner
/** Starts the pending work at start-up. */
interface WorkStarter
/** Where events wait for upload. */
interface EventStore
/** The scheduler's back-off settings. */
class SchedulerConfig

interface SchedulerProvider : ValueProvider
interface UploaderProvider : ValueProvider
interface WorkInitializerProvider : ValueProvider

/** The transport runtime: its clocks, scheduler, uploader and start-up work. */
class TransportRuntimeCore(
    val eventClock: Any,
    val uptimeClock: Any,
    val scheduler: TaskScheduler,
    val uploader: UploadRunner,
    val initializer: WorkStarter,
)

/** The work scheduler (datatransport's JobInfoScheduler) over the event store. */
class SchedulerComponent(val eventStore: EventStore, val config: SchedulerConfig, val context: Context) : TaskScheduler
