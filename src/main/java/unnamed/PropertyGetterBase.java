package unnamed;

/** Stands for kotlin-reflect's `KPropertyImpl.Getter`, the getter of a reflected property. */
public abstract class PropertyGetterBase {
    public abstract PropertyBase getProperty();
}
