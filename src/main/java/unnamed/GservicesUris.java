package unnamed;

import android.net.Uri;

/** Stands for the measurement SDK's Gservices content URIs: the values and the values by prefix. */
public final class GservicesUris {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");
    public static final Uri CONTENT_PREFIX_URI = Uri.parse("content://com.google.android.gsf.gservices/prefix");

    private GservicesUris() {
    }
}
