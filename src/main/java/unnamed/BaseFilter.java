package unnamed;

/** Stands for the unidentified library base of ThrowableFilter: a test on a Throwable. */
public abstract class BaseFilter {
    public abstract boolean accepts(Throwable throwable);
}
