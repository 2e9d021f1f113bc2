package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for kotlin-reflect's `JvmBuiltInsCustomizer`: `javaAnalogue(cls)` is its
 * `getJavaAnalogue`, the Java class a Kotlin built-in maps to, or null when it has none.
 */
public class JavaAnalogueMap {
    private final Map<ClassSymbol, ClassSymbol> javaAnalogues = new HashMap<>();

    public ClassSymbol javaAnalogue(ClassSymbol kotlinClass) {
        return javaAnalogues.get(kotlinClass);
    }

    public void map(ClassSymbol kotlinClass, ClassSymbol javaClass) {
        javaAnalogues.put(kotlinClass, javaClass);
    }
}
