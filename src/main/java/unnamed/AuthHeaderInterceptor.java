package unnamed;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class AuthHeaderInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // The token is read on every request, so later requests pick up token changes. addHeader
        // appends, so existing headers are kept.
        return chain.proceed(chain.request().newBuilder().addHeader("Authorization", "Bearer " + ApiClient.token).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").build());
    }
}
