package unnamed;

/** Stands for Firebase's ComponentContainer: gives the instance registered under a qualified type. */
public interface e01 {
    Object g(sy1 qualified);
}
