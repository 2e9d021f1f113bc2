package unnamed;

/** Stands for kotlin-reflect's `types.SimpleTypeWithAttributes`: a delegating type with attributes of its own. */
public final class AttributedType extends DelegatingAttributes {
    public final TypeAttributeSet attributes;

    public AttributedType(DelegatingAttributes delegate, TypeAttributeSet attributes) {
        super(delegate);
        this.attributes = attributes;
    }

    @Override
    public TypeAttributeSet getAttributes() {
        return attributes;
    }
}
