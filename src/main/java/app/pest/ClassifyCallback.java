/*
 * Receives the asynchronous answer to a pest or crop classification request and parses its JSON
 * body with Gson. A successful parsed answer whose code is not 3 goes to a main-thread task that
 * stores it and opens the introduction screen. A failed call or an HTTP error only hides the
 * loading layout.
 */
package app.pest;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.welbero.liangdibao.DiseasesAndInsectPestsBriefIntroductionActivity;
import cn.welbero.liangdibao.util.ApiBingChongHai;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ClassifyCallback implements Callback {
    public final PestClassifier classifier;
    public final File imageFile;
    public final ConstraintLayout layout;
    /**
     * Selects the history key the result task appends to: 1 for pests, 2 for crops, and any other
     * value stores nothing.
     */
    public final int type;

    public ClassifyCallback(PestClassifier classifier, File imageFile, ConstraintLayout layout, int type) {
        this.classifier = classifier;
        this.imageFile = imageFile;
        this.layout = layout;
        this.type = type;
    }

    /**
     * On failure only the loading layout is hidden, on the main thread, and nothing is stored.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        classifier.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An HTTP error answer carries no result: it is handled as a failure.
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        // The body can be read only once. A malformed body makes Gson throw here, before any view
        // is changed.
        String body = response.body().string();
        ApiBingChongHai result = new Gson().fromJson(body, ApiBingChongHai.class);
        // Code 3 opens the introduction screen with every extra empty, stores nothing and leaves
        // the loading layout as it is.
        if (result.getCode() == 3) {
            Intent intent = new Intent(classifier.context, DiseasesAndInsectPestsBriefIntroductionActivity.class);
            intent.putExtra("image", "");
            intent.putExtra("name", "");
            intent.putExtra("details", "");
            intent.putExtra("image_url", "");
            intent.putExtra("encyclopedias_url", "");
            classifier.activity.startActivityForResult(intent, 33);
        } else {
            classifier.activity.runOnUiThread(new ClassifyResultTask(this, result));
        }
    }
}
