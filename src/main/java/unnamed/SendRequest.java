package unnamed;

import com.google.android.datatransport.Priority;

/** Stands for DataTransport's `Event` (AutoValue_Event): a payload, its priority and optional product data. */
public final class SendRequest {
    public final Object payload;
    public final Priority priority;
    public final Object productData;

    public SendRequest(Object payload, Priority priority, Object productData) {
        this.payload = payload;
        this.priority = priority;
        this.productData = productData;
    }
}
