package unnamed;

import java.util.Map;

/** Stands for Crashlytics' package-private MetaDataStore: writes a session's user data and keys. */
public interface PolicyWriter {
    void writeEntries(String sessionId, boolean isInternal, Map<?, ?> keys);

    void writeValue(String sessionId, String userId);
}
