/*
 * Lazy scope base that supplies default answers: plain method signatures, no companion object and
 * a no-op lookup recorder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

public abstract class LazyDescriptorBase extends LazyScopeBase {
    @Override
    public final MethodSignature createMethodDescriptor(JavaMethodRef method, ArrayList typeParameters, TypeReference returnType, List valueParameters) {
        // The method reference is ignored, and the signature always gets an empty list as its last
        // argument.
        return new MethodSignature(returnType, valueParameters, typeParameters, EmptyList.INSTANCE);
    }

    @Override
    public final ReceiverDescriptor getCompanionObjectDescriptor() {
        return null;
    }

    @Override
    public void recordLookup(SimpleName name, ArrayList arrayList) {
    }

    public LazyDescriptorBase(LazyResolveContext context, LazyScopeBase scope) {
        super(context, scope);
    }
}
