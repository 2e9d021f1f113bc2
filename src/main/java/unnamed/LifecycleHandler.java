/*
 * Lifecycle component where only start must be implemented; stop and destroy default to no-ops.
 */
package unnamed;

public interface LifecycleHandler extends LifecycleComponent {
    default void onDestroy() {
    }

    default void onStop() {
    }

    void start();
}
