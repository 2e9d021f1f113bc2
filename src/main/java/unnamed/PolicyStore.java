package unnamed;

import java.util.concurrent.atomic.AtomicMarkableReference;

/** Stands for Crashlytics' UserMetadata: the session, the marked user id and the store it is written to. */
public class PolicyStore {
    /** The user id; marked while it waits to be written. */
    public final AtomicMarkableReference<String> cache = new AtomicMarkableReference<>(null, false);
    public PolicyWriter writer;
    /** The session id. */
    public String key;
}
