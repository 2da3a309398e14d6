/*
 * Shows one product, fetched by the "id" extra of the launching intent, as a swipeable picture
 * viewer, a name, a basic-info list, an optional subsidy list and an HTML description. onCreate
 * wires the views, then fires two asynchronous Retrofit calls, recordView and loadProduct, whose
 * response fills pictures, basicItems and subsidyItems for the adapters and the fling handler.
 * Each picture goes through showImage, which tries a local file, then a cached copy, then a
 * download whose bitmap saveBitmapToFile writes into the cache. The field index is shared by the
 * fling handler, the initial load and the download callback, and saveDir and fileName carry state
 * from showImage to saveBitmapToFile.
 */
package cn.welbero.liangdibao.NJWorld;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.NJWorld.adapter.NJProductBasicAdapter;
import cn.welbero.liangdibao.NJWorld.adapter.NJProductSubsidyAdapter;
import cn.welbero.liangdibao.tool.RxPinView;
import cn.welbero.liangdibao.util.ApiGetNJProduct;
import cn.welbero.liangdibao.util.ApiSetNJProductView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import com.davemorrissey.labs.subscaleview.ImageSource;
import app.ui.StatusBarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NJProductActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Position in pictures of the picture on screen; the fling handler undoes any step that would
     * leave 0..pictures.size()-1, and leaves it at 0 when the list is empty.
     */
    public int index = 0;
    public String productId;
    public Context context = this;
    public Activity activity = this;
    public TextView nameTextView;
    public WebView descriptionWebView;
    public TextView pageCounter;
    public RxPinView pinView;
    public List<String> pictures = new ArrayList<>();
    public List<String> basicItems = new ArrayList<>();
    public List<String> subsidyItems = new ArrayList<>();
    /**
     * saveDir and fileName are set by showImage only when the url is not an existing file, and
     * read later by saveBitmapToFile, so they always describe the most recent cache lookup.
     */
    public String saveDir;
    public String fileName;
    public NJProductBasicAdapter basicAdapter;
    public RecyclerView basicRecyclerView;
    public LinearLayout subsidyLayout;
    public RecyclerView subsidyRecyclerView;
    public NJProductSubsidyAdapter subsidyAdapter;

    public GestureDetector gestureDetector;
    /**
     * Turns a horizontal fling on pinView into a move to the next or previous picture.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Used as the minimum horizontal travel, in pixels, between the down and up points.
            float verticalMinDistance = 50;                // 最小滑动距离
            // With a threshold of 0, any nonzero horizontal velocity passes the speed check.
            float minVelocity = 0;                        // 最小滑动速度
            float beginX = e1.getX();                   // 起始点x坐标
            float endX = e2.getX();                     // 结束点x坐标

            // Finger moved left far enough means next picture; for example beginX 300 and endX 200
            // give 100 > 50.
            if (beginX - endX > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
                //切换下一个view
                index++;
                // A fling past the last picture undoes the increment, so the current image stays.
                if (index > pictures.size() - 1 || index < 0) {
                    index--;
                } else {
                    showImage(pictures.get(index));
                }
            } else if (endX - beginX > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
                //切换上一个view
                index--;
                if (index < 0 || index > pictures.size() - 1) {
                    index++;
                } else {
                    showImage(pictures.get(index));
                }
            }

            // Runs after either branch and also after a fling too short to count; with index 1 of
            // three pictures it shows "2/3".
            pageCounter.setText(index + 1 + "/" + pictures.size());

            // This result is passed back through onTouch, so the fling is not reported as
            // consumed.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(activity).setWhiteStatusBar();
        setContentView(R.layout.activity_nj_product);

        ScrollView scrollView = (ScrollView) findViewById(R.id.nestedScrollView);

        ImageView closeImageView = (ImageView) findViewById(R.id.close_imageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭当前活动
                finish();
            }
        });

        nameTextView = (TextView) findViewById(R.id.name_textView);

        descriptionWebView = (WebView) findViewById(R.id.description_webView);
        WebSettings webSettings = descriptionWebView.getSettings();
        // Wide viewport with overview mode fits the description page to the view's width; pinch
        // zoom works but the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        pageCounter = (TextView) findViewById(R.id.page_counter);

        pinView = (RxPinView) findViewById(R.id.pinView);
        // 创建 GestureDetector
        gestureDetector = new GestureDetector(this, gestureListener);
        // Touches on the picture viewer reach onTouch, which feeds them to gestureDetector so
        // flings switch pictures.
        pinView.setOnTouchListener(this);
        pinView.setLongClickable(true);

        // 基本信息
        basicRecyclerView = (RecyclerView) findViewById(R.id.basic_recyclerView);
        // Nested scrolling is off so the list moves with the enclosing scroll view instead of
        // scrolling on its own.
        basicRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        basicRecyclerView.setLayoutManager(linearLayoutManager);

        // 补贴信息
        subsidyLayout = (LinearLayout) findViewById(R.id.subsidy_layout);
        // The subsidy section stays hidden until a response carries non-empty subsidy text.
        subsidyLayout.setVisibility(View.GONE);
        subsidyRecyclerView = (RecyclerView) findViewById(R.id.subsidy_recyclerView);
        subsidyRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        subsidyRecyclerView.setLayoutManager(linearLayoutManager2);
        subsidyRecyclerView.setVisibility(View.GONE);


        // Read before the two requests below, since both send this id.
        productId = getIntent().getStringExtra("id");
        // Both calls are asynchronous, so their responses can arrive in either order; only
        // loadProduct's response changes the screen.
        recordView();
        loadProduct();

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whether the detector consumed the event.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Fetches the product by productId; only a non-null body with code 1 fills the screen, while
     * other codes and network failures leave it unchanged.
     */
    public void loadProduct() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetNJProduct> apiGetNJProduct = farmApi.getNjProduct(productId);
        apiGetNJProduct.enqueue(new Callback<ApiGetNJProduct>() {
            @Override
            public void onResponse(Call<ApiGetNJProduct> call, Response<ApiGetNJProduct> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // 图片加载
                    String pic = response.body().getData().getPic();
                    // pic is a comma-separated list of image locations; for example "a.jpg,b.jpg"
                    // gives two pictures.
                    String[] pictureArray = pic.split(",");
                    pictures.clear();
                    for (int i = 0; i < pictureArray.length; i++) {
                        pictures.add(pictureArray[i]);
                        // The image is shown on the first pass, when the list has just its first
                        // entry, before the rest are added.
                        if (i == 0) {
                            showImage(pictures.get(index));
                            pageCounter.setText(1 + "/" + pictures.size());
                        }
                    }

                    // 名称
                    nameTextView.setText(response.body().getData().getName());

                    // 基本信息
                    String basic = response.body().getData().getBasic();
                    // Rows are separated by "|", escaped because split takes a regular expression;
                    // "a|b" gives two rows.
                    String[] basicArray = basic.split("\\|");
                    basicItems.clear();
                    for (int i = 0; i < basicArray.length; i++) {
                        basicItems.add(basicArray[i]);
                    }
                    // The adapter is built once around the basicItems list; later loads refill
                    // that same list in place and notify the adapter, so the list object must not
                    // be replaced.
                    if (basicAdapter == null) {
                        basicAdapter = new NJProductBasicAdapter(getContext(), basicItems);
                    } else {
                        basicAdapter.notifyDataSetChanged();
                    }
                    basicRecyclerView.setAdapter(basicAdapter);

                    // 补贴信息
                    String subsidy = response.body().getData().getSubsidy();
                    // Empty subsidy text hides the section; any other text shows it and splits it
                    // on "|" like the basic info.
                    if (!subsidy.equals("")) {
                        subsidyLayout.setVisibility(View.VISIBLE);
                        subsidyRecyclerView.setVisibility(View.VISIBLE);
                        subsidyItems.clear();
                        String[] subsidyArray = subsidy.split("\\|");
                        for (int i = 0; i < subsidyArray.length; i++) {
                            subsidyItems.add(subsidyArray[i]);
                        }
                        // Same build-once, refill-in-place pattern as the basic adapter, over
                        // subsidyItems.
                        if (subsidyAdapter == null) {
                            subsidyAdapter = new NJProductSubsidyAdapter(getContext(), subsidyItems);
                        } else {
                            subsidyAdapter.notifyDataSetChanged();
                        }
                        subsidyRecyclerView.setAdapter(subsidyAdapter);
                    } else {
                        subsidyLayout.setVisibility(View.GONE);
                        subsidyRecyclerView.setVisibility(View.GONE);
                    }

                    // 详细描述
                    String dec = response.body().getData().getDec();
                    // The description is loaded as UTF-8 HTML with no base URL and no history URL.
                    descriptionWebView.loadDataWithBaseURL(null, dec, "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFailure(Call<ApiGetNJProduct> call, Throwable t) {
            }
        });
    }

    /**
     * Resolves url in three steps: an existing file is decoded directly; otherwise a cached copy
     * named after the url's last path segment is tried; otherwise the image is downloaded. Decoded
     * bitmaps are rotated by the angle MeasureUtils reports, and if decoding gives null the viewer
     * loads the path itself.
     */
    public void showImage(String url) {
        File file = new File(url);
        if (file.isFile()) {
            Bitmap bitmapIx = BitmapFactory.decodeFile(file.toString());
            int rotation = MeasureUtils.getImageRotation(file.toString());
            if (rotation != 0) {
                bitmapIx = ImageLoaderUtil.rotateBitmap(rotation, bitmapIx);
            }
            if (bitmapIx != null) {
                pinView.setImage(ImageSource.bitmap(bitmapIx));
            } else {
                pinView.setImage(ImageSource.uri(url));
            }
        } else if (!file.isFile()) {
            // 先查找本地缓存，没有再下载
            String[] urlArray = url.split("/");
            // The cache key is the text after the last "/", for example ".../img/p1.jpg" gives
            // "p1.jpg"; two urls ending in the same name share one cache file.
            fileName = urlArray[urlArray.length - 1];
            // Stored in fields rather than locals because saveBitmapToFile reads them after the
            // download completes.
            saveDir = MeasureUtils.getPhotoDir(context) + "/take_photo/";
            String urlLocal = saveDir + fileName;
            File fileLocal = new File(urlLocal);
            if (fileLocal.isFile()) {
                Bitmap bitmapIx = BitmapFactory.decodeFile(fileLocal.toString());
                int rotation = MeasureUtils.getImageRotation(fileLocal.toString());
                if (rotation != 0) {
                    bitmapIx = ImageLoaderUtil.rotateBitmap(rotation, bitmapIx);
                }
                if (bitmapIx != null) {
                    pinView.setImage(ImageSource.bitmap(bitmapIx));
                } else {
                    pinView.setImage(ImageSource.uri(urlLocal));
                }
            } else {
                // Nothing new is shown until the download finishes, so the viewer keeps its
                // previous image meanwhile.
                downloadImage(url);
            }
        }
    }

    /**
     * Sends a view record for productId; both the response and any failure are ignored.
     */
    public void recordView() {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://service.example", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSetNJProductView> apiSetNJProductView = farmApi.recordNjProductView(productId);
        apiSetNJProductView.enqueue(new Callback<ApiSetNJProductView>() {
            @Override
            public void onResponse(Call<ApiSetNJProductView> call, Response<ApiSetNJProductView> response) {
            }

            @Override
            public void onFailure(Call<ApiSetNJProductView> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches url with OkHttp off the main thread, decodes the bytes, and hands the bitmap to the
     * UI thread; failures are ignored and leave the viewer as it was.
     */
    public void downloadImage(final String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    // bytes() reads the whole body into memory; decodeByteArray gives null for
                    // data that is not an image.
                    final byte[] imageData = response.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    NJProductActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have flung to another picture during the download, so
                            // the bitmap is used only if the current picture is still this url;
                            // the size check keeps get in range.
                            if (index < pictures.size() && url.equals(pictures.get(index))) {
                                showBitmap(bitmap);
                            }
                        }
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * The bitmap reaches the screen only through saveBitmapToFile, so a failed write shows
     * nothing.
     */
    private void showBitmap(Bitmap bitmap) {
        saveBitmapToFile(bitmap);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to saveDir/fileName, using the values last set by
     * showImage. A later showImage of the same url then finds it in the cache. The picture is
     * shown from the saved path only if writing succeeded; otherwise the partial file is removed.
     */
    public final void saveBitmapToFile(Bitmap bitmap) {
        File directory = new File(saveDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        boolean res = true;
        // If the first mkdirs left no directory, one more attempt decides res; when the directory
        // already exists res stays true.
        if (!directory.exists()) {
            res = directory.mkdirs();
        }
        if (res) {
            File file = new File(directory, fileName);
            String filePath = file.getAbsolutePath();

            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw new IOException("compress failed");
                }
                // Closing inside the try means a failing close also deletes the file and skips
                // showing it.
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                file.delete();
                return;
            }
            pinView.setImage(ImageSource.uri(filePath));
        }
    }

    public List getPictures() {
        return pictures;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Post-increment: with index 2 this returns 2 and leaves index at 3, without the range check
     * the fling handler applies.
     */
    public int incrementIndex() {
        return index++;
    }

    /**
     * Post-decrement: with index 2 this returns 2 and leaves index at 1, with no lower bound.
     */
    public int decrementIndex() {
        return index--;
    }

    public WebView getDescriptionWebView() {
        return descriptionWebView;
    }

    public TextView getPageCounter() {
        return pageCounter;
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public List getBasicItems() {
        return basicItems;
    }

    public NJProductBasicAdapter getBasicAdapter() {
        return basicAdapter;
    }

    /**
     * Returns the adapter just stored.
     */
    public NJProductBasicAdapter setBasicAdapter(NJProductBasicAdapter basicAdapter) {
        this.basicAdapter = basicAdapter;
        return this.basicAdapter;
    }

    public Context getContext() {
        return context;
    }

    public RecyclerView getBasicRecyclerView() {
        return basicRecyclerView;
    }

    public LinearLayout getSubsidyLayout() {
        return subsidyLayout;
    }

    public RecyclerView getSubsidyRecyclerView() {
        return subsidyRecyclerView;
    }

    public List getSubsidyItems() {
        return subsidyItems;
    }

    public NJProductSubsidyAdapter getSubsidyAdapter() {
        return subsidyAdapter;
    }

    /**
     * Returns the adapter just stored.
     */
    public NJProductSubsidyAdapter setSubsidyAdapter(NJProductSubsidyAdapter subsidyAdapter) {
        this.subsidyAdapter = subsidyAdapter;
        return this.subsidyAdapter;
    }

}
