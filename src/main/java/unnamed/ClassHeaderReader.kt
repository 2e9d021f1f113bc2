package unnamed

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader

/** Stands for kotlin-reflect's ReadKotlinClassHeaderAnnotationVisitor: what the @Metadata annotation of a class said. */
class ClassHeaderReader {
    var headerKind: KotlinClassHeader.Kind? = null
    var metadataVersion: IntArray? = null
    var extraString: String? = null
    var extraInt = 0
    var data: Array<String>? = null
    var strings: Array<String>? = null
}
