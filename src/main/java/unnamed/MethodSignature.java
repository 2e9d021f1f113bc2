/*
 * Carries what a Java method resolves to: its return type, value parameters, type parameters and
 * any errors found while resolving them. All four are set once, in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stands for kotlin-reflect's `LazyJavaScope.MethodSignatureData`: what a Java method resolves to. */
public final class MethodSignature {
    public final TypeReference returnType;
    public final List valueParameters;
    public final ArrayList typeParameters;
    public final List errors;

    public MethodSignature(TypeReference returnType, List valueParameters, ArrayList typeParameters, List errors) {
        this.returnType = returnType;
        this.valueParameters = valueParameters;
        this.typeParameters = typeParameters;
        this.errors = errors;
    }
}
