package unnamed;

/** Stands for kotlin-reflect's `KPropertyImpl.Setter`, a callable accessor of a reflected property. */
public abstract class CallableBase {
    public abstract PropertyBase getProperty();

    /** No setter of a reflected property is made in this app, so there is no member to call. */
    public Object call(Object... args) {
        throw new UnsupportedOperationException("No reflective caller for " + getProperty());
    }
}
