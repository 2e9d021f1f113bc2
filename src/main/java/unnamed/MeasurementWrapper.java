/*
 * Final MeasurementBase subclass that only passes its ServiceClient to the parent.
 */
package unnamed;

public final class MeasurementWrapper extends MeasurementBase {
    public MeasurementWrapper(ServiceClient source) {
        super(source);
    }
}
