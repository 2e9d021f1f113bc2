package unnamed;

/** Stands for Firebase's Qualified: a type together with its qualifier annotation. */
public final class sy1 {
    public final Class<?> qualifier;
    public final Class<?> type;

    public sy1(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }
}
