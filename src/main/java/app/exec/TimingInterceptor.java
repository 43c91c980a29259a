package app.exec;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TimingInterceptor implements Interceptor {
    public static final TimingInterceptor instance = new TimingInterceptor();

    @Override
    public final Response intercept(Chain chain) throws IOException {
        HttpDownloader.getInstance.getClass();
        Request request = chain.request();

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);

        return response;
    }
}
