package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

public abstract class LazyDescriptorBase extends LazyScopeBase {
    @Override
    public final MethodSignature createMethodDescriptor(JavaMethodRef method, ArrayList typeParameters, ReturnTypeRef returnType, List valueParameters) {
        return new MethodSignature(returnType, valueParameters, typeParameters, EmptyList.INSTANCE);
    }

    @Override
    public final Fragment2 getCompanionObjectDescriptor() {
        // These descriptors never have a companion object.
        return null;
    }

    @Override
    public void recordLookup(MemberName name, ArrayList arrayList) {
    }

    public LazyDescriptorBase(LazyResolveContext context, LazyScopeBase scope) {
        super(context, scope);
    }
}
