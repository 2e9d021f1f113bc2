package unnamed;

/** Stands for Firebase's ComponentFactory (firebase-components is not a dependency): makes a component's instance from its container. */
public interface jz {
    Object m(e01 container);
}
