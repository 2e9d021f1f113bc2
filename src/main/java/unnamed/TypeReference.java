package unnamed;

/** Stands for kotlin-reflect's `types.KotlinType`, as the type of a local class literal. */
public interface TypeReference {}
