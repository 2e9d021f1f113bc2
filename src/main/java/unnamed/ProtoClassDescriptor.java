package unnamed;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Class;

/**
 * Keeps the class proto and the enclosing descriptor passed in.
 */
public final class ProtoClassDescriptor extends sx1 {
    public final ProtoBuf$Class classProto;
    public final ProtoClassDescriptor outerClass;
    public final gw source;
    public final boolean isInner;
    public final ProtoBuf$Class.Kind kind;

    public ProtoClassDescriptor(ProtoBuf$Class classProto, lm1 nameResolver, lf2 lookupTable, vg2 element, ProtoClassDescriptor outerClass) {
        super(nameResolver, lookupTable, element);
        this.classProto = classProto;
        this.outerClass = outerClass;
        this.source = v53.d(nameResolver, classProto.n0());
        ProtoBuf$Class.Kind kindC = (ProtoBuf$Class.Kind) fq0.f.c(classProto.m0());
        // A null decoded kind falls back to CLASS, so kind is never null.
        this.kind = kindC == null ? ProtoBuf$Class.Kind.CLASS : kindC;
        this.isInner = fq0.g.c(classProto.m0());
    }

    @Override
    public final as0 a() {
        return this.source.a();
    }
}
