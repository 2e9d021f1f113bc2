package unnamed;

/** Stands for the unidentified library interface that ViewCacheHolder implements; R8 stripped its members. */
public interface ViewCacheContract {}
