package unnamed;

/** Stands for kotlin-reflect's `KPropertyImpl`, a property read through reflection. */
public abstract class PropertyRef {}
