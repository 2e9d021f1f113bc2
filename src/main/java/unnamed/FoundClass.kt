package unnamed

/** Stands for kotlin-reflect's `load.kotlin.KotlinJvmBinaryClass`, a compiled Kotlin class that was found. */
interface FoundClass
