package unnamed;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

/** Stands for Crashlytics' UserMetadata.SerializeableKeysMap: the keys, marked while they wait to be written. */
public class SnapshotHolder {
    public final AtomicReference<Runnable> pending = new AtomicReference<>();
    public final AtomicMarkableReference<SnapshotData> data;
    public PolicyStore store;
    public boolean token;

    public SnapshotHolder(SnapshotData data, boolean isInternal) {
        this.data = new AtomicMarkableReference<>(data, false);
        this.token = isInternal;
    }
}
