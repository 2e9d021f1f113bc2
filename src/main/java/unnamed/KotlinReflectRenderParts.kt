/*
 * Supplies the text pieces a declaration visitor uses to render Kotlin declarations, and the
 * holder types a callable-building visitor creates. DeclRenderer wraps a DescriptorRendererImpl,
 * by default the public fully-qualified-names-in-types renderer. It reads that renderer's options
 * on each access, so every helper follows the renderer's modifier set, verbosity and
 * default-visibility and default-modality flags, and appends to a StringBuilder the caller owns.
 * The modifier, visibility and annotation helpers end what they write with a space, and
 * renderSpaceIfNeeded relies on that so it does not double it. BuiltIns tests a non-null type
 * against a class's fully qualified name. The Reflect* classes pair a container with a descriptor
 * and print through the same public renderer.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptorWithTypeParameters
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.MemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyGetterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertySetterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationUseSiteTarget
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.FqNameUnsafe
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptionsImpl
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/*
 * Stand-ins for the kotlin-reflect internals that ActionHandler's copies of DescriptorRendererImpl's
 * declaration visitor and of KDeclarationContainerImpl's CreateKCallableVisitor (kind 21) name.
 * kotlin-reflect keeps these private or internal; each piece here renders or builds in the
 * plainest form, on top of the public DescriptorRenderer.
 */

/** A visitor of declarations, one method per kind, with data [D] and result [R]. */
interface DeclarationVisitor<R, D> {
    /**
     * There is one method per descriptor kind, thirteen in all, with accessors, value, type and
     * receiver parameters, and package fragments and views each getting their own entry.
     */
    fun visitTypeAlias(typeAlias: TypeAliasDescriptor, data: D): R
    fun visitModule(module: ModuleDescriptor, data: D): R
    fun visitGetter(getter: PropertyGetterDescriptor, data: D): R
    fun visitSetter(setter: PropertySetterDescriptor, data: D): R
    fun visitValueParameter(parameter: ValueParameterDescriptor, data: D): R
    fun visitTypeParameter(parameter: TypeParameterDescriptor, data: D): R
    fun visitProperty(descriptor: PropertyDescriptor, data: D): R
    fun visitReceiverParameter(descriptor: ReceiverParameterDescriptor, data: D): R
    fun visitFunction(function: FunctionDescriptor, data: D): R
    fun visitClass(klass: ClassDescriptor, data: D): R
    fun visitConstructor(constructor: ConstructorDescriptor, data: D): R
    fun visitPackageFragment(fragment: PackageFragmentDescriptor, data: D): R
    fun visitPackageView(packageView: PackageViewDescriptor, data: D): R
}

/** The renderer state and the small text pieces the declaration visitor writes. */
class DeclRenderer(
    val renderer: DescriptorRendererImpl = DescriptorRenderer.FQ_NAMES_IN_TYPES as DescriptorRendererImpl
) {
    /**
     * Each getter reads through to the wrapped renderer's options on every access instead of
     * keeping a value here.
     */
    val options: DescriptorRendererOptionsImpl get() = renderer.options
    val startFromName: Boolean get() = options.startFromName
    val verbose: Boolean get() = options.verbose
    val modifiers: Set<DescriptorRendererModifier> get() = options.modifiers

    /**
     * Keywords are written as plain text, with nothing added; the helpers below route every
     * keyword they write through here.
     */
    fun renderKeyword(keyword: String): String = keyword

    /**
     * Appends the word and one trailing space only when value is true: ("override", true) adds
     * "override ", and false adds nothing.
     */
    fun renderModifier(builder: StringBuilder, modifier: String, value: Boolean) {
        if (value) builder.append(renderKeyword(modifier)).append(" ")
    }

    fun renderNameString(name: Name, rootRenderedElement: Boolean): String = renderer.renderName(name, rootRenderedElement)

    fun renderName(descriptor: DeclarationDescriptor, builder: StringBuilder, rootRenderedElement: Boolean) {
        builder.append(renderNameString(descriptor.name, rootRenderedElement))
    }

    fun renderType(type: KotlinType): String = renderer.renderType(type)

    /**
     * Writes nothing unless ANNOTATIONS is in the renderer's modifiers. Otherwise each annotation
     * is rendered for the given use-site target, which may be null, and followed by one space.
     */
    fun renderAnnotations(builder: StringBuilder, annotated: Annotated, target: AnnotationUseSiteTarget?) {
        if (DescriptorRendererModifier.ANNOTATIONS !in modifiers) return
        for (annotation in annotated.annotations) {
            builder.append(renderer.renderAnnotation(annotation, target)).append(" ")
        }
    }

    /** Writes the visibility unless it is the default one; true when something was written. */
    fun renderVisibility(visibility: DescriptorVisibility, builder: StringBuilder): Boolean {
        if (DescriptorRendererModifier.VISIBILITY !in modifiers) return false
        // With renderDefaultVisibility off, public counts as the default and is skipped: a public
        // member writes nothing and returns false, while an internal one writes "internal " and
        // returns true.
        if (!options.renderDefaultVisibility && visibility == DescriptorVisibilities.PUBLIC) return false
        builder.append(renderKeyword(visibility.internalDisplayName)).append(" ")
        return true
    }

    fun renderModality(modality: Modality, builder: StringBuilder, defaultModality: Modality) {
        // The modality is considered when default modalities are forced or it differs from the
        // default passed in, and it is written only if MODALITY is enabled. The lowercased enum
        // name is the keyword, so OPEN gives "open ".
        if (options.renderDefaultModality || modality != defaultModality) {
            renderModifier(builder, modality.name.lowercase(), DescriptorRendererModifier.MODALITY in modifiers)
        }
    }

    /**
     * Callables default to FINAL. With MODALITY enabled, an open function writes "open " and a
     * final one writes nothing unless default modality is forced.
     */
    fun renderModalityForCallable(callable: CallableMemberDescriptor, builder: StringBuilder) {
        renderModality(callable.modality, builder, Modality.FINAL)
    }

    /**
     * Non-member descriptors get nothing. external is written whenever it is set, with no
     * modifier-set check, while expect and actual also need their EXPECT or ACTUAL modifier
     * enabled.
     */
    fun renderMemberModifiers(descriptor: DeclarationDescriptor, builder: StringBuilder) {
        if (descriptor !is MemberDescriptor) return
        renderModifier(builder, "external", descriptor.isExternal)
        renderModifier(builder, "expect", DescriptorRendererModifier.EXPECT in modifiers && descriptor.isExpect)
        renderModifier(builder, "actual", DescriptorRendererModifier.ACTUAL in modifiers && descriptor.isActual)
    }

    /**
     * override is written only when OVERRIDE is enabled and the callable overrides at least one
     * descriptor.
     */
    fun renderOverride(callable: CallableMemberDescriptor, builder: StringBuilder) {
        renderModifier(
            builder, "override",
            DescriptorRendererModifier.OVERRIDE in modifiers && callable.overriddenDescriptors.isNotEmpty()
        )
    }

    fun renderMemberKind(callable: CallableMemberDescriptor, builder: StringBuilder) {
        if (DescriptorRendererModifier.MEMBER_KIND in modifiers && verbose &&
            callable.kind != CallableMemberDescriptor.Kind.DECLARATION
        ) {
            builder.append("/*").append(callable.kind.name.lowercase()).append("*/ ")
        }
    }

    fun renderContextReceivers(receivers: List<ReceiverParameterDescriptor>, builder: StringBuilder) {
        // An empty list writes nothing. Otherwise the receiver types are joined by ", " between
        // "context(" and ") ", so receivers A and B give "context(A, B) ".
        if (receivers.isEmpty()) return
        builder.append("context(")
        receivers.joinTo(builder, ", ") { renderType(it.type) }
        builder.append(") ")
    }

    /**
     * topLevel wraps this single parameter in angle brackets and is also passed on as the name's
     * root flag. The list and captured renderings call it with false, and renderTypeParameters
     * writes the brackets itself.
     */
    fun renderTypeParameter(parameter: TypeParameterDescriptor, builder: StringBuilder, topLevel: Boolean) {
        if (topLevel) builder.append("<")
        if (parameter.isReified) builder.append(renderKeyword("reified")).append(" ")
        val variance = parameter.variance.label
        // An empty variance label, as the invariant case has, writes nothing; "in" or "out" go
        // before the name.
        if (variance.isNotEmpty()) builder.append(renderKeyword(variance)).append(" ")
        renderName(parameter, builder, topLevel)
        // Only the first upper bound goes after the colon, and only when it is not the default
        // nullable-Any bound. Any further bounds are left for renderWhereSuffix.
        val bound = parameter.upperBounds.firstOrNull()
        if (bound != null && !KotlinBuiltIns.isDefaultBound(bound)) {
            builder.append(" : ").append(renderType(bound))
        }
        if (topLevel) builder.append(">")
    }

    /**
     * An empty list writes nothing, not even "<>". withSpace adds one space after the closing
     * bracket, giving "<T, R> ".
     */
    fun renderTypeParameters(parameters: List<TypeParameterDescriptor>, builder: StringBuilder, withSpace: Boolean) {
        if (parameters.isEmpty()) return
        builder.append("<")
        parameters.forEachIndexed { index, parameter ->
            if (index > 0) builder.append(", ")
            renderTypeParameter(parameter, builder, false)
        }
        builder.append(">")
        if (withSpace) builder.append(" ")
    }

    fun renderCapturedTypeParameters(classifier: ClassifierDescriptorWithTypeParameters, builder: StringBuilder) {
        if (!verbose) return
        // Captured parameters are the type constructor's parameters left after dropping as many as
        // the classifier declares: with 3 constructor parameters and 1 declared, the last 2 are
        // shown.
        val captured = classifier.typeConstructor.parameters.drop(classifier.declaredTypeParameters.size)
        if (captured.isEmpty()) return
        builder.append(" /*captured type parameters: ")
        captured.forEachIndexed { index, parameter ->
            if (index > 0) builder.append(", ")
            renderTypeParameter(parameter, builder, false)
        }
        builder.append("*/")
    }

    fun renderWhereSuffix(parameters: List<TypeParameterDescriptor>, builder: StringBuilder) {
        // Collects each parameter's bounds after the first as "T : Bound", since
        // renderTypeParameter already wrote the first one inline. T bounded by A and B yields "
        // where T : B".
        val bounds = parameters.flatMap { parameter ->
            parameter.upperBounds.drop(1).map { renderNameString(parameter.name, false) + " : " + renderType(it) }
        }
        if (bounds.isNotEmpty()) {
            builder.append(" ").append(renderKeyword("where")).append(" ")
            bounds.joinTo(builder, ", ")
        }
    }

    fun renderReceiver(callable: CallableDescriptor, builder: StringBuilder) {
        // Only extension callables write a receiver, as its type followed by "."; with no
        // extension receiver nothing is appended.
        val receiver = callable.extensionReceiverParameter ?: return
        builder.append(renderType(receiver.type)).append(".")
    }

    fun renderReceiverAfterName(callable: CallableDescriptor, builder: StringBuilder) {
        // Writes " on Type" after the name, and only when receiverAfterName is on and the callable
        // is an extension.
        if (!options.receiverAfterName) return
        val receiver = callable.extensionReceiverParameter ?: return
        builder.append(" on ").append(renderType(receiver.type))
    }

    fun renderValueParameter(parameter: ValueParameterDescriptor, includeName: Boolean, builder: StringBuilder, topLevel: Boolean) {
        // topLevel adds the "value-parameter" keyword and passes the root flag on to the name.
        if (topLevel) builder.append(renderKeyword("value-parameter")).append(" ")
        // For a vararg the element type is rendered instead of the array type, so vararg xs: Int
        // shows Int, not IntArray.
        val varargType = parameter.varargElementType
        if (varargType != null) builder.append(renderKeyword("vararg")).append(" ")
        if (includeName) {
            renderName(parameter, builder, topLevel)
            builder.append(": ")
        }
        builder.append(renderType(varargType ?: parameter.type))
        // A default value is never rendered; its presence only shows as " = ...".
        if (parameter.declaresDefaultValue()) builder.append(" = ...")
    }

    /**
     * synthesizedNames drops the names and leaves only types, as in "(Int, String)". The
     * parentheses are written even for an empty collection, giving "()".
     */
    fun renderValueParameters(parameters: Collection<ValueParameterDescriptor>, synthesizedNames: Boolean, builder: StringBuilder) {
        builder.append("(")
        parameters.forEachIndexed { index, parameter ->
            if (index > 0) builder.append(", ")
            renderValueParameter(parameter, !synthesizedNames, builder, false)
        }
        builder.append(")")
    }

    /**
     * Writes the kind keyword, such as "package", and then the rendered fully qualified name. An
     * empty rendered name, as the root package has, leaves just the keyword.
     */
    fun renderPackageHeader(fqName: FqName, fragmentKind: String, builder: StringBuilder) {
        builder.append(renderKeyword(fragmentKind))
        val name = renderer.renderFqName(fqName.toUnsafe())
        if (name.isNotEmpty()) builder.append(" ").append(name)
    }

    companion object {
        @JvmStatic
        fun renderProperty(renderer: DeclRenderer, property: PropertyDescriptor, builder: StringBuilder) {
            // Renders the whole property in one call through the wrapped renderer, not piece by
            // piece with the helpers above.
            builder.append(renderer.renderer.render(property))
        }

        @JvmStatic
        fun renderSpaceIfNeeded(builder: StringBuilder) {
            // Adds a space only when the builder is non-empty and does not already end in one.
            // This keeps a helper's trailing space from doubling and never puts a space at the
            // start.
            if (builder.isNotEmpty() && builder[builder.length - 1] != ' ') builder.append(' ')
        }

        /** Interfaces are implicitly abstract; everything else is implicitly final. */
        @JvmStatic
        fun implicitModalityOf(klass: ClassDescriptor): Modality =
            if (klass.kind == ClassKind.INTERFACE) Modality.ABSTRACT else Modality.FINAL
    }
}

/** Type checks of the built-in types. */
object BuiltIns {
    /**
     * True only for a non-nullable type whose classifier's fully qualified name equals fqName. A
     * marked-nullable type, or one with no declaration descriptor, gives false, so String? against
     * kotlin.String is false.
     */
    @JvmStatic
    fun isNotNullClassOf(type: KotlinType, fqName: FqNameUnsafe): Boolean =
        !type.isMarkedNullable &&
            type.constructor.declarationDescriptor?.let { DescriptorUtils.getFqName(it) } == fqName
}

/** The class or package whose callables are reflected (kotlin-reflect's KDeclarationContainerImpl). */
open class DeclarationContainer(val jClass: Class<*>)

/** A reflected callable of [container] described by [descriptor]. */
open class ReflectCallable(val container: DeclarationContainer, val descriptor: CallableDescriptor) {
    /**
     * Renders the descriptor, not the container, so the text is the callable's declaration with
     * fully qualified types.
     */
    override fun toString(): String = DescriptorRenderer.FQ_NAMES_IN_TYPES.render(descriptor)
}

/**
 * The numbered and Mutable variants add no behaviour: each just pairs a container with a
 * descriptor, and each mutable kind subclasses the read-only kind with the same number.
 */
class ReflectFunction(container: DeclarationContainer, descriptor: FunctionDescriptor) : ReflectCallable(container, descriptor)
open class ReflectProperty0(container: DeclarationContainer, descriptor: PropertyDescriptor) : ReflectCallable(container, descriptor)
open class ReflectProperty1(container: DeclarationContainer, descriptor: PropertyDescriptor) : ReflectCallable(container, descriptor)
open class ReflectProperty2(container: DeclarationContainer, descriptor: PropertyDescriptor) : ReflectCallable(container, descriptor)
class ReflectMutableProperty0(container: DeclarationContainer, descriptor: PropertyDescriptor) : ReflectProperty0(container, descriptor)
class ReflectMutableProperty1(container: DeclarationContainer, descriptor: PropertyDescriptor) : ReflectProperty1(container, descriptor)
class ReflectMutableProperty2(container: DeclarationContainer, descriptor: PropertyDescriptor) : ReflectProperty2(container, descriptor)
