/*
 * Lazily builds the runtime module data for the source's Java class, using that class's own class
 * loader.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData;

/** Stands for the R8-merged kotlin-reflect lambda `{ jClass.getOrCreateModule() }` of ModuleDataHolder (case 20). */
public final class ModuleDataInitializer implements Function0<RuntimeModuleData> {
    public final ModuleDataSource source;
    public final int kind;

    public ModuleDataInitializer(ModuleDataSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public RuntimeModuleData invoke() {
        // getClassLoader returns null for classes loaded by the bootstrap loader, so the system
        // class loader is used in that case.
        ClassLoader loader = source.getJClass().getClassLoader();
        return RuntimeModuleData.Companion.create(loader != null ? loader : ClassLoader.getSystemClassLoader());
    }
}
