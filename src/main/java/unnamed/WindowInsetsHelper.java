/*
 * Wraps a platform window insets controller behind WindowInsetsControllerImpl, choosing the API 30
 * implementation or the older window-based one. Calls such as getSystemBarsBehavior are forwarded
 * to that implementation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {

    /**
     * Set once in a constructor and never replaced. Every query goes through it.
     */
    public final WindowInsetsControllerImpl impl;

    /**
     * Always uses the API 30 implementation, with an AppDelegate built from the same controller.
     */
    public WindowInsetsHelper(WindowInsetsController windowInsetsController) {
        this.impl = new WindowInsetsControllerImpl30(windowInsetsController, new AppDelegate(windowInsetsController));
    }

    @SuppressLint("WrongConstant")
    public int getSystemBarsBehavior() {
        return this.impl.getSystemBarsBehavior();
    }

    public WindowInsetsHelper(Window window, View view) {
        AppDelegate appDelegate = new AppDelegate(view);
        // Window.getInsetsController exists only from API 30. Older versions go through
        // WindowInsetsControllerImpl20 with the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerImpl30 windowInsetsCompat = new WindowInsetsControllerImpl30(
                    window.getInsetsController(),
                    appDelegate);
            // The window is set on the API 30 implementation after construction. The
            // controller-only constructor never sets it.
            windowInsetsCompat.window = window;
            this.impl = windowInsetsCompat;
        } else {
            this.impl = new WindowInsetsControllerImpl20(window, appDelegate);
        }
    }

}
