package unnamed;

/**
 * Stands for facebook-login's DeviceAuthDialog (the library is not a dependency): the device-login
 * dialog whose scheduled poll PendingTask kind 8 runs.
 */
public interface DeviceAuthDialog {
    void poll();
}
