package unnamed;

/** Stands for Realm Kotlin's `io.realm.kotlin.log.LogCategory`: the name a log line is prefixed with. */
public interface LoggerCategory {
    String getName();
}
