/*
 * Zero-argument function that calls a source function and post-processes the result according to
 * variant.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;

public final class SupplierTransform implements Function0 {
    public final int variant;
    public final Function0 source;

    public SupplierTransform(int variant, Function0 source) {
        this.variant = variant;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Variant 0 copies the Iterable result into a set, so duplicates are dropped.
                return CollectionsKt.toSet((Iterable) this.source.invoke());
            default:
                // Any other variant casts the result to MemberScopeRef. A LazyMemberScope is
                // resolved, and any other scope is returned unchanged.
                MemberScopeRef scope = (MemberScopeRef) this.source.invoke();
                if (scope instanceof LazyMemberScope) {
                    return ((LazyMemberScope) scope).resolve();
                }
                return scope;
        }
    }
}
