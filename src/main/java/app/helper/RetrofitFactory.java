package app.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.welbero.liangdibao.application.Configuration;

import com.kwad.sdk.utils.bw;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Each call builds a new OkHttpClient and Retrofit; nothing is cached.
     */
    public static Retrofit createRetrofit(String baseUrl, boolean isDevEnv) {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // A failed connection is reported rather than silently retried. Connect and read timeouts
        // are both 20 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(20 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS);

        // Dev builds log full request and response bodies. Other builds show a toast on bad
        // responses instead.
        if (isDevEnv) {
            builder.addInterceptor(logInterceptor);
        } else {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    // OkHttp's Response.toString contains "code=<status>", so any status other
                    // than 200, including other 2xx codes, triggers the toast. The response is
                    // returned unchanged either way.
                    if (!response.isSuccessful() || !response.toString().contains("code=200")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                bw.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Configuration.getContext(), "网络异常，请稍候重试...", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).start();
                    }
                    return response;
                }
            });
        }

        return new Retrofit.Builder()
                .baseUrl(backendUrl(baseUrl))
                .callbackExecutor(new MainThreadExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * With the setting "backend.url" (the backend's stand-in, see README) the same URL on that server's scheme,
     * host and port; without it, or for a URL that is no http(s) URL, the URL unchanged. ApkDownloader's direct
     * download of the update package goes through it too.
     */
    public static String backendUrl(String url) {
        String backend = System.getProperty("backend.url");
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (backend == null || target == null) {
            return url;
        }
        HttpUrl server = HttpUrl.get(backend);
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /**
     * Runs Retrofit's callbacks on the main thread, as Retrofit itself does on a device; on a JVM host (Robolectric)
     * Retrofit does not see Android and would run them on OkHttp's threads.
     */
    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    public static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            // All log output goes to tag "okh3" at info level.
            Log.i("okh3", message);
        }
    }
}
