/*
 * Wraps one Kotlin metadata ProtoBuf.Class together with its name resolver and type table, and
 * links to the descriptor of its enclosing class when it is nested. The constructor decodes its
 * ClassId from the proto's fqName index through the resolver, and reads the class kind and the
 * inner flag from the proto's flag bits.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver;
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.NameResolverUtilKt;

public final class ProtoClassDescriptor extends ProtoContainerBase {
    public final ProtoBuf.Class classProto;
    public final ProtoClassDescriptor outerClass;
    public final ClassId source;
    public final boolean isInner;
    public final ProtoBuf.Class.Kind kind;

    public ProtoClassDescriptor(ProtoBuf.Class classProto, NameResolver nameResolver, TypeTable lookupTable, SourceElement element, ProtoClassDescriptor outerClass) {
        super(nameResolver, lookupTable, element);
        this.classProto = classProto;
        this.outerClass = outerClass;
        this.source = NameResolverUtilKt.getClassId(nameResolver, classProto.getFqName());
        ProtoBuf.Class.Kind kindC = Flags.CLASS_KIND.get(classProto.getFlags());
        // A flag value that decodes to no kind falls back to CLASS, so kind is never null.
        this.kind = kindC == null ? ProtoBuf.Class.Kind.CLASS : kindC;
        this.isInner = Flags.IS_INNER.get(classProto.getFlags());
    }

    @Override
    public final FqName debugFqName() {
        // The debug name is the resolved ClassId flattened to a single FqName.
        return this.source.asSingleFqName();
    }
}
