/*
 * Maps Java classes and generated reference objects to kotlin.reflect types without full
 * reflection support. Classes and packages are wrapped in new ClassReference and PackageReference
 * objects. Function and property references already implement the matching K-interfaces, so they
 * are returned unchanged. Lambdas are rendered as text from the first generic interface of their
 * class.
 */
package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.PackageReference

open class KotlinReflectionFactory {
    fun getOrCreateKotlinClass(jClass: Class<*>): KClass<*> = ClassReference(jClass)

    fun getOrCreateKotlinPackage(jClass: Class<*>, name: String): KDeclarationContainer = PackageReference(jClass, name)

    /**
     * Delegates to the FunctionBase overload through a cast.
     */
    fun renderLambdaToString(lambda: Lambda<*>): String = renderLambdaToString(lambda as FunctionBase<*>)

    fun renderLambdaToString(lambda: FunctionBase<*>): String {
        val interfaces = lambda.javaClass.genericInterfaces

        // Uses only the first generic interface; a class with none makes this index throw.
        val signature = interfaces[0].toString()

        val PREFIX = "kotlin.jvm.functions."

        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" becomes
        // "Function1<java.lang.String, kotlin.Unit>"; any other signature is returned whole.
        return if (signature.startsWith(PREFIX)) signature.substring(PREFIX.length) else signature
    }

    fun function(reference: FunctionReference): KFunction<*> = reference

    fun mutableProperty0(reference: MutablePropertyReference0): KMutableProperty0<*> = reference

    fun mutableProperty1(reference: MutablePropertyReference1): KMutableProperty1<*, *> = reference

    fun property0(reference: PropertyReference0): KProperty0<*> = reference

    fun property1(reference: PropertyReference1): KProperty1<*, *> = reference

    fun property2(reference: PropertyReference2): KProperty2<*, *, *> = reference
}
