package unnamed;

/** Stands for kotlin-reflect's `storage.StorageManager`, which makes the lazy values of descriptors. */
public interface ModuleContainer {}
