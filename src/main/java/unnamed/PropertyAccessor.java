/*
 * Getter function over a readable property: invoking it reads the property's current value, and
 * getProperty returns that same property.
 */
package unnamed;

public final class PropertyAccessor extends PropertyGetterBase implements GetterFunction {
    public final ReadableProperty property;

    public PropertyAccessor(ReadableProperty property) {
        this.property = property;
    }

    @Override
    public final Object invoke() {
        return this.property.get();
    }

    @Override
    public final PropertyBase getProperty() {
        return this.property;
    }
}
