package unnamed;

/** Stands for kotlin-reflect's `KPropertyImpl`, a property read and written through reflection. */
public abstract class PropertyBase {}
