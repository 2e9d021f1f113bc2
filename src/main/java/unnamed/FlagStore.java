package unnamed;

/** Stands for a Play services Phenotype flag holder; ProtectedStorageProvider only reads its sentinel. */
public final class FlagStore {
    public static final Object sentinel = new Object();

    private FlagStore() {}
}
