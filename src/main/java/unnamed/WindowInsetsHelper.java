package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Chooses the inset implementation by API level at construction.
 */
public final class WindowInsetsHelper {

    public final v53 impl;

    public WindowInsetsHelper(WindowInsetsController windowInsetsController) {
        this.impl = new b03(windowInsetsController, new wd2(windowInsetsController));
    }

    @SuppressLint("WrongConstant")
    public int getSystemBarsBehavior() {
        return this.impl.getSystemBarsBehavior();
    }

    public WindowInsetsHelper(Window window, View view) {
        wd2 appDelegate = new wd2(view);
        // Window.getInsetsController exists only from API 30. Older versions go through a03 with
        // the window.
        if (Build.VERSION.SDK_INT >= 30) {
            b03 windowInsetsCompat = new b03(
                    window.getInsetsController(),
                    appDelegate);
            windowInsetsCompat.f = window;
            this.impl = windowInsetsCompat;
        } else {
            this.impl = new a03(window, appDelegate);
        }
    }

}
