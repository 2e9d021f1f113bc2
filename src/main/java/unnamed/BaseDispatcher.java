package unnamed;

/**
 * Stands for the measurement core client's base Runnable: stamped with its creation time
 * (`savedState`, in milliseconds), running `dispatch()`.
 */
public abstract class BaseDispatcher implements Runnable {
    public final ServiceClient client;
    public final boolean reportErrors;
    public final long savedState = System.currentTimeMillis();

    public BaseDispatcher(ServiceClient client, boolean reportErrors) {
        this.client = client;
        this.reportErrors = reportErrors;
    }

    public abstract void dispatch();

    @Override
    public void run() {
        dispatch();
    }
}
