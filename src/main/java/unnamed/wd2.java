package unnamed;

import android.view.View;
import android.view.WindowInsetsController;

/** Stands for AndroidX's `SoftwareKeyboardControllerCompat`, over a view or, from API 30, the insets controller. */
public final class wd2 {
    public final View view;
    public final WindowInsetsController controller;

    public wd2(View view) {
        this.view = view;
        this.controller = null;
    }

    public wd2(WindowInsetsController controller) {
        this.view = null;
        this.controller = controller;
    }
}
