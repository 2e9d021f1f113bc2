package unnamed;

/** Stands for Play services' measurement core client (`zzef`): holds the measurement service once it is bound. */
public class ServiceClient {
    public ActivityEventService service;
}
