package kotlin.reflect.jvm.internal.impl.builtins.jvm;

import java.util.HashMap;
import java.util.Map;
import unnamed.ClassSymbol;

/**
 * Stands for kotlin-reflect's `JvmBuiltInsCustomizer` under its R8 name: `a(cls)` is
 * `getJavaAnalogue`, the Java class a Kotlin built-in maps to, or null when it has none.
 */
public class b {
    private final Map<ClassSymbol, ClassSymbol> javaAnalogues = new HashMap<>();

    public ClassSymbol a(ClassSymbol kotlinClass) {
        return javaAnalogues.get(kotlinClass);
    }

    public void map(ClassSymbol kotlinClass, ClassSymbol javaClass) {
        javaAnalogues.put(kotlinClass, javaClass);
    }
}
