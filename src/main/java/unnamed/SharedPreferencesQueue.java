package unnamed;

import android.content.SharedPreferences;
import java.util.ArrayDeque;

/**
 * Stands for firebase-messaging's SharedPreferencesQueue (the library is not a dependency): a queue of
 * strings kept in one preference, joined with the separator (PendingTask kind 18 writes it).
 */
public class SharedPreferencesQueue {
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    public final SharedPreferences prefs;
    public final String key;
    public final String separator;

    public SharedPreferencesQueue(SharedPreferences prefs, String key, String separator) {
        this.prefs = prefs;
        this.key = key;
        this.separator = separator;
    }
}
