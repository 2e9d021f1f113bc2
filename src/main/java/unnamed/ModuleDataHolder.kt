/*
 * Delegates the moduleData property to SoftProperties.softLazy, with an initializer built from the
 * constructor's source.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData

public abstract class ModuleDataHolder(
    source: ModuleDataSource,
) {
    val moduleData: RuntimeModuleData by
        SoftProperties.softLazy(null, ModuleDataInitializer(source, 20))
}
