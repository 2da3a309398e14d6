/*
 * Shows one recognition result passed in by Intent extras: a local image, a name, an introduction
 * text, a remote picture and an encyclopedia address. onCreate reads the extras and either fills
 * the views or, when all five are empty strings, shows only the empty text. Taps go through
 * onClick. The title closes the screen and the picture shows a full-size overlay. The encyclopedia
 * button signs the stored address with a fresh timestamp, then opens it in
 * DiseasesAndInsectPestsWebViewActivity.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.pest.PestClassifier;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.ui.StatusBarHelper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

public class DiseasesAndInsectPestsBriefIntroductionActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;
    /**
     * Set from the "encyclopedias_url" extra in onCreate and read by onClick; a null or empty
     * value makes the encyclopedia button do nothing.
     */
    public String encyclopediaUrl;
    public ImageView zoomImage;
    public LinearLayout encyclopediaButton;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                finish();
                break;
            case R.id.encyclopedias:
                if (encyclopediaUrl != null && !encyclopediaUrl.equals("")) {
                    String r1[] = encyclopediaUrl.split("//");
                    String r2[] = r1[1].split("/");
                    String path = "";
                    for(int i=1; i<r2.length; i++) {
                        if (path.equals("")) {
                            path = r2[i];
                        } else {
                            path += "/" + r2[i];
                        }
                    }
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    // The signed text for the example is "/a/b?id=7&timestamp=T". It is joined
                    // with "&", so the URL is expected to carry a query already.
                    String sign = new PestClassifier(activity).signRequest("/" + path + "&timestamp=" + timestamp);
                    try {
                        // The signature is URL-encoded so that any reserved characters in it stay
                        // inside the single sign query value.
                        String encodedSign = URLEncoder.encode(sign, "UTF-8");
                        // URI.create on a digit string gives a URI whose text is the same digits,
                        // so the timestamp appended here matches the one that was signed.
                        String url = encyclopediaUrl + "&timestamp=" + URI.create(timestamp) + "&sign=" + encodedSign;
                        Intent intent = new Intent(context, DiseasesAndInsectPestsWebViewActivity.class);
                        intent.putExtra("encyclopedias_url", url);
                        startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image:
                // The overlay is given its bitmap in onCreate when data is present, so showing it
                // needs no decoding here; tapping the overlay hides it again.
                zoomImage.setVisibility(View.VISIBLE);
                break;
            case R.id.zoom_image:
                zoomImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏透明
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setTransparentStatusBar();
        setContentView(R.layout.activity_indisease_insect_pest_brief_introduction);

        // The status bar was made transparent, so the title is padded down by the bar's height to
        // keep its content below it.
        int height = StatusBarHelper.getStatusBarHeight(context);
        ConstraintLayout title = findViewById(R.id.title);
        title.setPadding(0,height,0,0);
        title.setOnClickListener(this);

        ImageView image = findViewById(R.id.image);
        image.setOnClickListener(this);

        zoomImage = findViewById(R.id.zoom_image);
        zoomImage.setOnClickListener(this);

        ImageView pestImage = findViewById(R.id.pest_image);
        TextView pestName = findViewById(R.id.pest_name);
        TextView introductionText = findViewById(R.id.introduction);
        ImageView introductionImage = findViewById(R.id.introduction_image_urls);
        TextView emptyText = findViewById(R.id.empty_text);
        encyclopediaButton = findViewById(R.id.encyclopedias);
        encyclopediaButton.setOnClickListener(this);

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("image");
        String name = intent.getStringExtra("name");
        String introduction = intent.getStringExtra("details");
        String introductionImageUrls = intent.getStringExtra("image_url");
        encyclopediaUrl = intent.getStringExtra("encyclopedias_url");
        // The empty state needs all five extras to be empty strings; if any one is set, the else
        // branch fills every view, even with blank values.
        if (imagePath.equals("") && name.equals("") && introduction.equals("") && introductionImageUrls.equals("") && encyclopediaUrl.equals("")) {
            emptyText.setVisibility(View.VISIBLE);
            encyclopediaButton.setVisibility(View.GONE);
            pestName.setVisibility(View.GONE);
        } else {
            pestName.setText(name);
            introductionText.setText(introduction);
            // One bitmap decoded from the local file backs both the thumbnail and the zoom
            // overlay; if the file cannot be decoded, both images are cleared.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            pestImage.setImageBitmap(bitmap);
            zoomImage.setImageBitmap(bitmap);
            ImageLoaderUtil.loadUrlImage(context, introductionImageUrls, introductionImage);
        }
        ActivityReporter.reportActivity(activity);
    }
}
