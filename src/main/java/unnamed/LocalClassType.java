/*
 * Value wrapper around one TypeReference. Equality compares the wrapped types with the null-safe
 * areEqual, and hashCode and toString delegate to the type. Unlike equals, hashCode calls
 * type.hashCode() directly and needs a non-null type.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class LocalClassType extends AbstractLocalType {
    public final TypeReference type;

    public LocalClassType(TypeReference type) {
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalClassType)) {
            return false;
        }
        LocalClassType localClassType = (LocalClassType) obj;
        return Intrinsics.areEqual(this.type, localClassType.type);
    }

    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public final String toString() {
        return "LocalClass(type=" + this.type + ')';
    }
}
