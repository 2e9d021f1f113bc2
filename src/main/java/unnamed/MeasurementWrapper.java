package unnamed;

/**
 * Adds nothing of its own; the source goes straight to MeasurementBase.
 */
public final class MeasurementWrapper extends MeasurementBase {
    public MeasurementWrapper(com.google.android.gms.internal.measurement.o0 source) {
        super(source);
    }
}
