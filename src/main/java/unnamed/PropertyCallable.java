/*
 * Kotlin Function3 for a property. invoke takes the property's lazily created setter, which must
 * be a Lazy holding a PropertyCallable, calls it with the three arguments and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

public final class PropertyCallable extends CallableBase implements Function3 {

    public final PropertyHolder property;

    public PropertyCallable(PropertyHolder propertyHolder) {
        Intrinsics.checkNotNullParameter(propertyHolder, "property");
        this.property = propertyHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ((PropertyCallable) ((Lazy) this.property.setter).getValue()).call(obj, obj2, obj3);
        return Unit.INSTANCE;
    }

    @Override
    public final PropertyBase getProperty() {
        return this.property;
    }
}
