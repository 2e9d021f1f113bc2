package unnamed

/** Stands for kotlin-reflect's `KDeclarationContainerImpl`: the Java class whose Kotlin declarations are read. */
abstract class ModuleDataSource {
    abstract val jClass: Class<*>
}
