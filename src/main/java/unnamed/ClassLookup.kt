package unnamed

/** Stands for kotlin-reflect's `load.kotlin.KotlinClassFinder`: finds the compiled Kotlin class of a class id. */
interface ClassLookup {
    fun findClass(classId: ClassIdentifier, jvmMetadataVersion: MetadataVersion): Result?

    /** Stands for `KotlinClassFinder.Result.KotlinClass`; `value` is the class found. */
    class Result(val value: Any?)
}
