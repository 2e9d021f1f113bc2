package unnamed;

/** Stands for the unidentified library interface that LifecycleHandler extends; R8 stripped its members. */
public interface LifecycleComponent {}
