package unnamed;

/** Stands for Play services' measurement `AppMeasurementSdk`, built over the measurement core client. */
public abstract class MeasurementBase {
    public final com.google.android.gms.internal.measurement.o0 client;

    public MeasurementBase(com.google.android.gms.internal.measurement.o0 client) {
        this.client = client;
    }
}
