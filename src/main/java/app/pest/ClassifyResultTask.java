/*
 * Turns a parsed classification answer into history and navigation on the main thread, where the
 * callback posts it. The first result detail becomes a dated record that is kept on the
 * classifier. That record is appended to the pest or crop history list, which is stored as JSON in
 * the key-value store, and is then sent as extras to the introduction screen. An answer with no
 * details shows the points dialog instead.
 */
package app.pest;

import android.content.Intent;
import android.view.View;

import cn.welbero.liangdibao.DiseasesAndInsectPestsBriefIntroductionActivity;
import cn.welbero.liangdibao.util.ApiBingChongHai;
import cn.welbero.liangdibao.util.DiseasesAndInsectPests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassifyResultTask implements Runnable {
    public final ClassifyCallback callback;
    public final ApiBingChongHai result;

    public ClassifyResultTask(ClassifyCallback callback, ApiBingChongHai result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Only the first detail is used, even when several are returned.
        if (result.getPayload().getResultDetails().size() > 0) {
            String image = callback.imageFile.toString();
            String name = result.getPayload().getResultDetails().get(0).getName();
            String details = result.getPayload().getResultDetails().get(0).getDescription();
            String imageUrl = result.getPayload().getResultDetails().get(0).getPictureInfo().getUrl();
            String encyclopediasUrl = result.getPayload().getResultDetails().get(0).getUrl();
            callback.layout.setVisibility(View.GONE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            // Concatenating with "" turns a null field into the text "null" in the stored record,
            // while the intent below carries the raw value; e.g. a null name is saved as "null"
            // but sent as null.
            PestClassifier.setRecord(callback.classifier, new DiseasesAndInsectPests("" + image, "" + name, "" + details,
                    "" + imageUrl, "" + encyclopediasUrl, sdf.format(date)));
            if (callback.type == 1) {
                // The whole list is reloaded before each append so earlier entries are kept. With
                // nothing stored, the default "" makes Gson return null, which is replaced by an
                // empty list.
                String json = PestClassifier.getStore(callback.classifier).decodeString("DiseasesAndInsectPests_pest", "");
                PestClassifier.setRecords(callback.classifier, PestClassifier.getGson(callback.classifier).<List<DiseasesAndInsectPests>>fromJson(json, new PestListType(this).getType()));
                if (PestClassifier.getRecords(callback.classifier) == null) {
                    PestClassifier.setRecords(callback.classifier, new ArrayList<DiseasesAndInsectPests>());
                }
                PestClassifier.getRecords(callback.classifier).add(PestClassifier.getRecord(callback.classifier));
                json = PestClassifier.getGson(callback.classifier).toJson(PestClassifier.getRecords(callback.classifier));
                // Rewriting the full list means each classification adds exactly one entry, e.g.
                // two stored entries become three.
                PestClassifier.getStore(callback.classifier).encode("DiseasesAndInsectPests_pest", json);
            } else if (callback.type == 2) {
                String json = PestClassifier.getStore(callback.classifier).decodeString("DiseasesAndInsectPests_crop", "");
                PestClassifier.setRecords(callback.classifier, PestClassifier.getGson(callback.classifier).<List<DiseasesAndInsectPests>>fromJson(json, new CropListType(this).getType()));
                if (PestClassifier.getRecords(callback.classifier) == null) {
                    PestClassifier.setRecords(callback.classifier, new ArrayList<DiseasesAndInsectPests>());
                }
                PestClassifier.getRecords(callback.classifier).add(PestClassifier.getRecord(callback.classifier));
                json = PestClassifier.getGson(callback.classifier).toJson(PestClassifier.getRecords(callback.classifier));
                PestClassifier.getStore(callback.classifier).encode("DiseasesAndInsectPests_crop", json);
            }
            // Opened for every type, including types that store nothing. Request code 33 matches
            // the other result paths in the classifier.
            Intent intent = new Intent(callback.classifier.context, DiseasesAndInsectPestsBriefIntroductionActivity.class);
            intent.putExtra("image", image);
            intent.putExtra("name", name);
            intent.putExtra("details", details);
            intent.putExtra("image_url", imageUrl);
            intent.putExtra("encyclopedias_url", encyclopediasUrl);
            callback.classifier.activity.startActivityForResult(intent, 33);
        } else {
            PestClassifier.promptPoints(callback.classifier);
        }
    }
}
