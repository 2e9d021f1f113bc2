package unnamed;

/** Stands for kotlin-reflect's `types.DelegatingSimpleType`: a type that takes attributes and nullability from its delegate. */
public abstract class DelegatingTypeBase extends TypeNode {
    public abstract TypeNode getDelegate();

    @Override
    public TypeAttributeSet getAttributes() {
        return getDelegate().getAttributes();
    }

    @Override
    public boolean isMarkedNullable() {
        return getDelegate().isMarkedNullable();
    }
}
