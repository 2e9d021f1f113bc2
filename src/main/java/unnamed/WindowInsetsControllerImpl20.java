package unnamed;

import android.view.Window;

/** Stands for AndroidX's private `WindowInsetsControllerCompat.Impl20`/`Impl26`, the path before API 30. */
public class WindowInsetsControllerImpl20 extends WindowInsetsControllerImpl {
    public final Window window;
    public final AppDelegate keyboardController;

    public WindowInsetsControllerImpl20(Window window, AppDelegate keyboardController) {
        this.window = window;
        this.keyboardController = keyboardController;
    }
}
