/*
 * Holds the resolver context and the main scope a concrete scope is given at construction.
 * Subclasses supply how a method's signature is built from its type parameters, return type and
 * value parameters, the companion object's receiver, and lookup recording.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stands for kotlin-reflect's `load.java.lazy.descriptors.LazyJavaScope`, the members of a Java class read on demand. */
public abstract class LazyScopeBase {
    public final LazyResolveContext context;
    public final LazyScopeBase mainScope;

    public LazyScopeBase(LazyResolveContext context, LazyScopeBase mainScope) {
        this.context = context;
        this.mainScope = mainScope;
    }

    public abstract MethodSignature createMethodDescriptor(JavaMethodRef method, ArrayList typeParameters, TypeReference returnType, List valueParameters);

    public abstract ReceiverDescriptor getCompanionObjectDescriptor();

    public abstract void recordLookup(SimpleName name, ArrayList arrayList);
}
