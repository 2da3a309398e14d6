package app.helper;

import android.util.Log;
import android.widget.Toast;

import cn.welbero.liangdibao.application.Configuration;

import com.kwad.sdk.utils.bw;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Each call builds a new OkHttpClient and Retrofit; nothing is cached.
     */
    public static Retrofit createRetrofit(String baseUrl, boolean isDevEnv) {
        LoggingInterceptor logInterceptor = new LoggingInterceptor(new HttpLogger());
        logInterceptor.setLevel(LoggingInterceptor.Level.BODY);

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
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }

    public static class HttpLogger implements LoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            // All log output goes to tag "okh3" at info level.
            Log.i("okh3", message);
        }
    }
}
