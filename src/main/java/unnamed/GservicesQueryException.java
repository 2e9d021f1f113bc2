package unnamed;

/** Stands for the measurement SDK's Gservices read failure (play-services-measurement is not a dependency). */
public class GservicesQueryException extends Exception {
    public GservicesQueryException(String message) {
        super(message);
    }

    public GservicesQueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
