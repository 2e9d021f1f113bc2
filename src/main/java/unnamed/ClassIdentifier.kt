package unnamed

/** Stands for kotlin-reflect's `name.ClassId`, the package and name of a class. */
interface ClassIdentifier {
    /** The class name inside its package, nested names joined by '.'. */
    val relativeName: QualifiedName

    val packageName: QualifiedName
}
