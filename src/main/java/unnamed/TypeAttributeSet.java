package unnamed;

/** Stands for kotlin-reflect's `types.TypeAttributes`, the attributes a type carries. */
public final class TypeAttributeSet {}
