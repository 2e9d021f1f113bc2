package unnamed;

/** Stands for an unidentified library object that PendingTask kind 3 switches on. */
public interface ChannelController {
    void setActive(boolean active);
}
