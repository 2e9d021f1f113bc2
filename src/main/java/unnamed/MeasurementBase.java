package unnamed;

/** Stands for Play services' measurement `AppMeasurementSdk`, built over the measurement core client. */
public abstract class MeasurementBase {
    public final ServiceClient client;

    public MeasurementBase(ServiceClient client) {
        this.client = client;
    }
}
