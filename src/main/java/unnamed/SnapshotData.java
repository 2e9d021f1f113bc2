package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stands for Crashlytics' KeysMap: the custom keys of a session. */
public class SnapshotData {
    public final Map<String, String> entries = new HashMap<>();
}
