package unnamed;

import java.util.LinkedHashMap;

/** Stands for Realm Kotlin's registry of loggers by category; RealmLogger only reads it. */
public final class LoggerRegistry {
    public static final LinkedHashMap loggers = new LinkedHashMap();

    private LoggerRegistry() {}
}
