package unnamed;

import android.net.Uri;

/** Stands for the measurement SDK's Gservices content URIs: the values and the values by prefix. */
public final class p83 {
    public static final Uri a = Uri.parse("content://com.google.android.gsf.gservices");
    public static final Uri b = Uri.parse("content://com.google.android.gsf.gservices/prefix");

    private p83() {
    }
}
