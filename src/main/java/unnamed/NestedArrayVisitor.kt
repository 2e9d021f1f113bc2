package unnamed

/**
 * Stands for the array visitors of kotlin-reflect's class-header reader: collects the strings of one
 * array argument (kind 2: the `b` array of `@SerializedIr`) for the [owner] visitor.
 */
class NestedArrayVisitor(val owner: AnnotationValueVisitor, val kind: Int) : ArrayValueVisitor {
    val strings = ArrayList<String>()

    override fun visit(value: Any?) {
        if (value is String) {
            strings.add(value)
        }
    }

    override fun visitEnd() {
    }
}
