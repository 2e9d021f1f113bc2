/*
 * Each argument of one annotation goes to the visit method that fits its kind: plain value, class
 * literal, enum entry, nested annotation or array.
 */
package unnamed

/** Stands for kotlin-reflect's `KotlinJvmBinaryClass.AnnotationArgumentVisitor`: one annotation's arguments. */
interface AnnotationValueVisitor {
    fun visit(name: SimpleName?, value: Any?)
    fun visitClassLiteral(name: SimpleName?, value: kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue?)
    fun visitEnum(name: SimpleName?, enumClassId: ClassIdentifier?, entryName: SimpleName?)
    /**
     * Returns a visitor for the nested annotation's own arguments; the return type allows null.
     */
    fun visitAnnotation(classId: ClassIdentifier?, name: SimpleName?): AnnotationValueVisitor?
    fun visitArray(name: SimpleName): ArrayValueVisitor?
    fun visitEnd()
}
