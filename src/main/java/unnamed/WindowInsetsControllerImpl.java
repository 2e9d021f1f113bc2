package unnamed;

/** Stands for AndroidX's private `WindowInsetsControllerCompat.Impl`; before API 30 the behaviour is the default, 0. */
public class WindowInsetsControllerImpl {
    public int getSystemBarsBehavior() {
        return 0;
    }
}
