package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** Stands for AndroidX's private `WindowInsetsControllerCompat.Impl30`, over the platform insets controller (API 30+). */
public class b03 extends v53 {
    public final WindowInsetsController controller;
    public final wd2 keyboardController;
    public Window f;

    public b03(WindowInsetsController controller, wd2 keyboardController) {
        this.controller = controller;
        this.keyboardController = keyboardController;
    }

    @Override
    public int getSystemBarsBehavior() {
        return controller.getSystemBarsBehavior();
    }
}
