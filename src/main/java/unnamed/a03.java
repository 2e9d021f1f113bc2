package unnamed;

import android.view.Window;

/** Stands for AndroidX's private `WindowInsetsControllerCompat.Impl20`/`Impl26`, the path before API 30. */
public class a03 extends v53 {
    public final Window window;
    public final wd2 keyboardController;

    public a03(Window window, wd2 keyboardController) {
        this.window = window;
        this.keyboardController = keyboardController;
    }
}
