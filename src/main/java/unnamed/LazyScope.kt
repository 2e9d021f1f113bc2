package unnamed

import kotlin.reflect.KProperty

/** Stands for kotlin-reflect's `storageManager.createLazyValue { }`: a value computed once, on first read. */
class LazyScope<T>(container: ModuleContainer, compute: () -> T) {
    private val value by lazy(compute)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
