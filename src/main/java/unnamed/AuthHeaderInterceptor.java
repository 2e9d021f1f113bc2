package unnamed;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class AuthHeaderInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) {
        RuntimeChecks.checkParameter(chain, "chain");
        // The token is read on every request, so later requests pick up token changes. A null
        // token yields the literal header "Bearer null". addHeader appends, so existing headers
        // are kept.
        return chain.proceed(chain.request().newBuilder().addHeader("Authorization", "Bearer " + ApiClient.accessToken).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").build());
    }
}
