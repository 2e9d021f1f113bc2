package unnamed

import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue

/**
 * Stands for kotlin-reflect's CollectStringArrayAnnotationVisitor for the d1 (kind 0) and d2
 * (kind 1) arrays of @Metadata: collects the strings and stores them on the header reader.
 */
class DataArrayVisitor(private val owner: DispatchingCallback, private val kind: Int) : AnnotationArrayArgumentVisitor {
    private val strings = ArrayList<String>()

    override fun visit(value: Any?) {
        if (value is String) {
            strings.add(value)
        }
    }

    override fun visitEnum(enumClassId: ClassId, enumEntryName: Name) {
    }

    override fun visitClassLiteral(value: ClassLiteralValue) {
    }

    override fun visitAnnotation(classId: ClassId): AnnotationArgumentVisitor? = null

    override fun visitEnd() {
        val reader = owner.target as ClassHeaderReader
        if (kind == 0) {
            reader.data = strings.toTypedArray()
        } else {
            reader.strings = strings.toTypedArray()
        }
    }
}
