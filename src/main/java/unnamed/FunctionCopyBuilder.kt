/*
 * Declares a builder that copies a function descriptor with some parts changed: each setter
 * changes one part and returns a builder so calls can chain, and build ends the chain with the
 * copy as a FunctionInfo.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality

/** Stands for kotlin-reflect's `FunctionDescriptor.CopyBuilder`: each setter returns the builder. */
interface FunctionCopyBuilder {
    fun setOwner(owner: ClassSymbol): FunctionCopyBuilder
    fun setModality(modality: Modality?): FunctionCopyBuilder
    fun setVisibility(visibility: VisibilityLevel): FunctionCopyBuilder
    fun setKind(kind: CallableMemberDescriptor.Kind?): FunctionCopyBuilder
    fun setCopyOverrides(): FunctionCopyBuilder
    fun setName(name: SimpleName): FunctionCopyBuilder
    /**
     * The value and type parameter lists are star-projected, so the compiler does not check what
     * their elements are.
     */
    fun setValueParameters(parameters: List<*>): FunctionCopyBuilder
    fun setTypeParameters(parameters: List<*>): FunctionCopyBuilder
    fun setReturnType(type: TypeRef): FunctionCopyBuilder
    /**
     * The receiver is nullable, so null can be passed.
     */
    fun setReceiverParameter(receiver: ReceiverDescriptor?): FunctionCopyBuilder
    fun setSignatureChange(): FunctionCopyBuilder
    fun setPreserveSource(): FunctionCopyBuilder
    fun setDropOriginal(): FunctionCopyBuilder
    fun setHidden(): FunctionCopyBuilder
    fun setSynthesized(): FunctionCopyBuilder
    fun setAdditionalAnnotations(additionalAnnotations: AnnotationSet): FunctionCopyBuilder
    fun build(): FunctionInfo
}
