/*
 * Reports the use of a named tool to the backend through FarmApi.setTool, using the API token
 * stored in MMKV.
 */
package app.helper;

import android.content.Context;

import cn.welbero.liangdibao.util.ApiSetTool;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ToolReporter {

    public void reportTool(Context context, String toolName) {
        MMKV store = MMKV.mmkvWithID("measurement");
        String token = store.decodeString("api_token", "");

        // A missing or empty token sends nothing.
        if (!token.equals("")) {
            Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example", false);
            FarmApi api = retrofit.create(FarmApi.class);

            // Queued asynchronously. Both callbacks are empty, so the reply and any failure are
            // not acted on.
            api.setTool(token, toolName).enqueue(new Callback<ApiSetTool>() {
                @Override
                public void onFailure(Call<ApiSetTool> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<ApiSetTool> call, Response<ApiSetTool> response) {
                }
            });
        }
    }
}
