package unnamed;

/** Stands for kotlin-reflect's `types.KotlinType`, as the type of a local class literal or the return type of a Java method. */
public interface TypeReference {}
