package unnamed;

/** Stands for the flags implementation of a Play services Phenotype flag class (LazyProvider). */
public final class ValueFactory implements SuppliedValue {}
