/*
 * Builds a method's JVM signature string from its name, its parameter type descriptors in
 * parentheses and its return type descriptor, using kotlin-reflect's class descriptor helper.
 */
package unnamed;

import java.lang.reflect.Method;

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt;

/** Stands for kotlin-reflect's private `Method.signature`: name plus JVM descriptor, e.g. "getName()Ljava/lang/String;". */
public final class RuntimeChecks {
    private RuntimeChecks() {}

    public static String signatureOf(Method method) {
        StringBuilder signature = new StringBuilder(method.getName()).append('(');
        // Parameter descriptors are appended in declaration order with no separator, so a method
        // without parameters yields the name, then "()", then the return descriptor.
        for (Class<?> parameter : method.getParameterTypes()) {
            signature.append(ReflectClassUtilKt.getDesc(parameter));
        }
        return signature.append(')').append(ReflectClassUtilKt.getDesc(method.getReturnType())).toString();
    }
}
