package unnamed;

/** Stands for kotlin-reflect's `load.java.lazy.LazyJavaResolverContext`. */
public interface LazyResolveContext {}
