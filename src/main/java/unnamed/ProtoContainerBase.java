package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable;
import kotlin.reflect.jvm.internal.impl.name.FqName;

/**
 * Stands for kotlin-reflect's `serialization.deserialization.ProtoContainer`, a sealed class that
 * no outside class can extend: what a declaration was read from.
 */
public abstract class ProtoContainerBase {
    public final NameResolver nameResolver;
    public final TypeTable typeTable;
    public final SourceElement sourceElement;

    public ProtoContainerBase(NameResolver nameResolver, TypeTable typeTable, SourceElement source) {
        this.nameResolver = nameResolver;
        this.typeTable = typeTable;
        this.sourceElement = source;
    }

    public abstract FqName debugFqName();
}
