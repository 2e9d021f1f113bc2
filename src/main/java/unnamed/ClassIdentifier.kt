package unnamed

/** Stands for kotlin-reflect's `name.ClassId`, the package and name of a class. */
interface ClassIdentifier
