/*
 * An OkHttp interceptor, shared as one static instance, that passes each request on unchanged and
 * returns the response as is.
 */
package app.exec;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class TimingInterceptor implements Interceptor {
    public static final TimingInterceptor instance = new TimingInterceptor();

    @Override
    public final Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
