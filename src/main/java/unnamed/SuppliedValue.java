package unnamed;

/** Stands for the flags interface of a Play services Phenotype flag class, which LazyProvider supplies. */
public interface SuppliedValue {}
