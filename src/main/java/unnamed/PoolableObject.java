package unnamed;

/** Stands for the element type of the library pool that SimpleObjectPool copies (constraintlayout-core's cache pools). */
public interface PoolableObject {}
