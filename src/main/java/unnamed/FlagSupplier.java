package unnamed;

/** Stands for a Play services measurement Supplier: yields one value. */
public interface FlagSupplier {
    Object get();
}
