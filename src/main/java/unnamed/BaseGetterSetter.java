package unnamed;

/** Stands for kotlin-reflect's `JvmPropertySignature`; `getName()` is its `asString()`. */
public abstract class BaseGetterSetter {
    public abstract String getName();
}
