package unnamed;

/** Stands for a Play services measurement Supplier: yields one value. */
public interface s73 {
    Object a();
}
