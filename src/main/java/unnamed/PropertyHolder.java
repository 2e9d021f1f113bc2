package unnamed;

/** Stands for kotlin-reflect's `KMutableProperty2Impl`; `setter` is its lazily made setter (a kotlin.Lazy). */
public abstract class PropertyHolder extends PropertyBase {
    public Object setter;
}
