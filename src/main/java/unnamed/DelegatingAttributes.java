/*
 * Wraps a delegate type node and rebuilds itself on attribute or nullability changes.
 */
package unnamed;

public abstract class DelegatingAttributes extends DelegatingTypeBase {
    public final TypeNode delegate;

    public DelegatingAttributes(TypeNode delegate) {
        this.delegate = delegate;
    }

    @Override
    public final TypeNode getDelegate() {
        return this.delegate;
    }

    @Override
    public final TypeNode withAttributes(TypeAttributeSet newAttributes) {
        // Compares the sets by reference; a different instance wraps this node in an
        // AttributedType.
        return newAttributes != getAttributes() ? new AttributedType(this, newAttributes) : this;
    }

    @Override
    public final TypeNode withNullability(boolean nullable) {
        // The delegate applies the new nullability, then the current attributes are reapplied.
        return nullable == isMarkedNullable() ? this : this.delegate.withNullability(nullable).withAttributes(getAttributes());
    }
}
