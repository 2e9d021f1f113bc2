package unnamed;

/** Stands for kotlin-reflect's `types.SimpleType`: attributes, nullability, and copies that change them. */
public abstract class TypeNode {
    public abstract TypeAttributeSet getAttributes();

    public abstract boolean isMarkedNullable();

    public abstract TypeNode withNullability(boolean nullable);

    public abstract TypeNode withAttributes(TypeAttributeSet attributes);
}
