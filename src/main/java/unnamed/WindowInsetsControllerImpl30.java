/*
 * Answers getSystemBarsBehavior from the wrapped platform WindowInsetsController (API 30+) instead
 * of the base class's constant 0; the constructor stores the controller and the keyboard
 * controller.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** Stands for AndroidX's private `WindowInsetsControllerCompat.Impl30`, over the platform insets controller (API 30+). */
public class WindowInsetsControllerImpl30 extends WindowInsetsControllerImpl {
    public final WindowInsetsController controller;
    public final AppDelegate keyboardController;
    public Window window;

    public WindowInsetsControllerImpl30(WindowInsetsController controller, AppDelegate keyboardController) {
        this.controller = controller;
        this.keyboardController = keyboardController;
    }

    @Override
    public int getSystemBarsBehavior() {
        // The controller is set once in the constructor, so each call reads the platform's current
        // behaviour.
        return controller.getSystemBarsBehavior();
    }
}
