package unnamed;

/** Stands for a Play services Phenotype source of flag overrides. */
public interface FlagSource {}
