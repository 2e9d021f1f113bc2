package unnamed

/** Stands for kotlin-reflect's `KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor`: the items of one array argument. */
interface ArrayValueVisitor {
    fun visit(value: Any?)
    fun visitEnd()
}
