package unnamed;

import java.lang.annotation.Annotation;

/** Stands for Firebase encoders' `AtProtobuf.ProtobufImpl`: a FieldTag made at run time. */
public final class FieldTagValue implements FieldTag {
    private final int tag;

    public FieldTagValue(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return FieldTag.class;
    }
}
