/*
 * Pairs a getter Method, which must not be null, with a setter that is not null-checked. The name
 * comes only from the getter's signature, so the setter never changes getName.
 */
package unnamed;

import java.lang.reflect.Method;
import kotlin.jvm.internal.Intrinsics;

public final class GetterSetterPair extends BaseGetterSetter {

    public final Method getterMethod;
    public final Method setterMethod;

    public GetterSetterPair(Method getterMethod, Method setterMethod) {
        Intrinsics.checkNotNullParameter(getterMethod, "getterMethod");
        this.getterMethod = getterMethod;
        this.setterMethod = setterMethod;
    }

    @Override
    public final String getName() {
        return RuntimeChecks.signatureOf(this.getterMethod);
    }
}
