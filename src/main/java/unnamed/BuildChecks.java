package unnamed;

/** Stands for a Play services Phenotype holder of the default override source; ProtectedStorageProvider only reads it. */
public final class BuildChecks {
    public static FlagSource defaultSource;

    private BuildChecks() {}
}
