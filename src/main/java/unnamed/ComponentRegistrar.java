package unnamed;

import java.util.List;

/** Stands for Firebase's ComponentRegistrar (firebase-components is not a dependency): the components a library registers. */
public interface ComponentRegistrar {
    List<Component> getComponents();
}
