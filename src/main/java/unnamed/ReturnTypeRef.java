package unnamed;

/** Stands for kotlin-reflect's `types.KotlinType`, as the return type of a Java method. */
public interface ReturnTypeRef {}
