package unnamed;

/** Stands for kotlin-reflect's `KProperty0Impl`, a property without receivers: `get()` reads its value. */
public abstract class ReadableProperty extends PropertyBase {
    public abstract Object get();
}
