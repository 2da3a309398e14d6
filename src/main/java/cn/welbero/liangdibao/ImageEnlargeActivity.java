/*
 * Shows a full-screen, zoomable image viewer that pages through a list of image paths passed in
 * the launching intent, using arrow buttons, horizontal flings and an optional delete action. For
 * each path, loadImage tries the path as a local file first, then a cached copy under take_photo
 * in the photo directory. Otherwise it downloads the image with OkHttp, saves it there as a JPEG
 * and shows it from that file. currentIndex, imagePaths and the arrows' visibility are shared
 * state that navigation and deletion update before calling loadImage. On leaving, the remaining
 * and deleted path lists go back to the caller through setResult, with requestCode as the result
 * code.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.ui.DialogHelper;
import app.ui.StatusBarHelper;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles clicks for both arrows, the delete label and the back area itself, and passes touches on
 * the image view to a GestureDetector that turns horizontal flings into paging.
 */
public class ImageEnlargeActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Position in imagePaths of the image on screen; the navigation code checks it against the
     * list bounds before calling loadImage.
     */
    public int currentIndex;
    public ArrayList<String> imagePaths;
    public ImageView nextButton, prevButton;
    public SubsamplingScaleImageView photoView;
    public GestureDetector gestureDetector;
    /**
     * Mirror of currentIndex that is written into the saved state and read back in onCreate when
     * the activity is recreated.
     */
    public int savedPosition;
    public ConstraintLayout loadingLayout;
    public String baseUrl = "https://api.example";
    /**
     * pathSegments, fileName and saveDirectory are set by loadImage for a non-local path and read
     * later by saveBitmapToFile, so they describe the most recently requested remote image.
     */
    public String []  pathSegments;
    public String fileName;
    public String saveDirectory;
    /**
     * Absolute path of the last file saveBitmapToFile tried to write; it is set even when the
     * write then fails.
     */
    public String savedFilePath = null;
    public TextView deleteButton;
    /**
     * Read from the intent and passed to setResult as the result code, not as a request code.
     */
    public int requestCode;
    /**
     * Collects removed paths in the order they were deleted; it is returned alongside the
     * remaining list.
     */
    public ArrayList<String> deletedPaths = new ArrayList<>();
    /**
     * URL of the download whose result may still be shown; cleared when another image is loaded.
     */
    private String pendingImageUrl;

    /**
     * context and activity both refer to this activity and are passed to helpers that need one.
     */
    public Context context=this;

    public Activity activity=this;


    /**
     * Moves the current path from imagePaths to deletedPaths, then picks the next image to show
     * or, if the list is now empty, finishes with the result. An index past the end is first
     * clamped to the last element so that something is always removed.
     */
    public final void removeCurrentImage() {
        if (currentIndex >= imagePaths.size()) {
            currentIndex = imagePaths.size()-1;
            deletedPaths.add(imagePaths.get(currentIndex));
            imagePaths.remove(currentIndex);
        } else {
            deletedPaths.add(imagePaths.get(currentIndex));
            imagePaths.remove(currentIndex);
        }

        // After removal, currentIndex points at the image that followed the removed one. For
        // example, with 3 images and index 1 removed, the list has 2 and index 1 is the former
        // third image, now the last, so the next arrow is hidden.
        if (imagePaths.size() >= 0 && currentIndex < imagePaths.size() && currentIndex >= 0) {
            // Both arrows are shown but disabled, then set again at the list ends; in the middle
            // they stay disabled until loadImage or saveBitmapToFile re-enables them.
            prevButton.setEnabled(false);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
            nextButton.setVisibility(View.VISIBLE);

            if (currentIndex == imagePaths.size() - 1) {
                nextButton.setEnabled(true);
                nextButton.setVisibility(View.GONE);
            }

            if (currentIndex == 0) {
                prevButton.setEnabled(true);
                prevButton.setVisibility(View.GONE);
            }

            loadImage(imagePaths.get(currentIndex));
        } else if (currentIndex >= imagePaths.size() && imagePaths.size() > 0) {
            currentIndex = imagePaths.size()-1;
            if (currentIndex == 0) {
                prevButton.setEnabled(true);
                prevButton.setVisibility(View.GONE);
            }
            loadImage(imagePaths.get(currentIndex));
        } else if (imagePaths.size() == 0) {
            // Same result as the other exits: the remaining list (now empty) and every deleted
            // path.
            Intent intent = getIntent();
            intent.putStringArrayListExtra("list", imagePaths);
            intent.putStringArrayListExtra("pathList_delete_image",deletedPaths);
            setResult(requestCode,intent);
            finish();
        }

    }



    /**
     * Asks the media scanner to index the file so a downloaded image shows up in other apps'
     * galleries.
     */
    public final void scanMediaFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(intent);
    }



    //定义一个方法，显示删除图片弹窗确认
    public final void showDeleteConfirmDialog() {
        View imageDeleteLayout;
        DialogHelper dialogHelper = new DialogHelper(context);
        // Reuses a generic two-button message layout; its text is replaced with the delete
        // confirmation below.
        imageDeleteLayout = dialogHelper.showMessageDialog(R.layout.layout_home_subscribe_tip, R.string.home_subscribe_tips, Gravity.CENTER, R.style.home_layout_delete_card, false);
        TextView text_tip = (TextView) imageDeleteLayout.findViewById(R.id.text_tips);
        text_tip.setText("是否确认删除");
        TextView deleteNoBt = (TextView) imageDeleteLayout.findViewById(R.id.btn_subscribe_home_cancel);
        imageDeleteLayout.findViewById(R.id.before_timeing);
        TextView deleteYesBt = (TextView) imageDeleteLayout.findViewById(R.id.btn_subscribe_home_confirm);
        deleteNoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        deleteYesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before removeCurrentImage because removing the last
                // image finishes the activity.
                dialogHelper.dismissDialog();
                removeCurrentImage();
            }
        });

    }

    /**
     * Writes the downloaded bitmap as a JPEG at quality 100 to saveDirectory/fileName, using the
     * values loadImage set for the URL being downloaded. It then shows the image from that file.
     */
    public final void saveBitmapToFile(Bitmap bitmap) {
        File directory = new File(saveDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The second existence check makes success false only if the directory is still missing
        // after the retried mkdirs.
        boolean success = true;
        if (!directory.exists()) {
            success = directory.mkdirs();
        }
        if (success) {
            File file = new File(directory, fileName);
            savedFilePath = file.getAbsolutePath();
            FileOutputStream outputStream = null;
            boolean written = false;
            try {
                outputStream = new FileOutputStream(file);
                // compress returns false when encoding fails. A null bitmap from a failed decode
                // throws here, is caught, and leaves written false.
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The arrows are re-enabled whether or not the write succeeded, so navigation never
            // stays locked after a download.
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
            if (!written) {
                // Removes the empty or partial file so a later loadImage does not find it as a
                // cached copy.
                file.delete();
                return;
            }
            scanMediaFile(savedFilePath);
            // The image is shown from the saved file through a URI source rather than from the
            // bitmap in memory.
            photoView.setImage(ImageSource.uri(savedFilePath));

        }
    }


    /**
     * Resolves a path in three steps: the path as a local file, then saveDirectory plus the last
     * path segment, then a network download. The first two display synchronously and re-enable the
     * arrows.
     */
    public void loadImage(String path) {
        // Clearing the pending URL makes any download still in flight discard its result;
        // downloadImage sets it again when a new download starts.
        pendingImageUrl = null;
        File file = new File(path);
        if (file.isFile()) {
            loadingLayout.setVisibility(View.GONE);
            // The decoded bitmap is rotated by the angle MeasureUtils reports, so photos display
            // upright.
            Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
            int imageRotation = MeasureUtils.getImageRotation(file.toString());
            if (imageRotation != 0) {
                bitmap = ImageLoaderUtil.rotateBitmap(imageRotation, bitmap);
            }
            // If decoding gives no bitmap, the view is given the path to load itself.
            if (bitmap != null) {
                photoView.setImage(ImageSource.bitmap(bitmap));
            } else {
                photoView.setImage(ImageSource.uri(path));
            }
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);

        } else if (!file.isFile()) {
            // Look for a local copy under take_photo before downloading
            pathSegments = path.split("/");
            // The cache file name is the last '/'-separated segment. For example, "img/2/p1.jpg"
            // gives "p1.jpg", so two URLs that end in the same name share one cached file.
            fileName = pathSegments[pathSegments.length - 1];
            saveDirectory = MeasureUtils.getPhotoDir(context) + "/take_photo/";
            String newSavePath = saveDirectory + fileName;

            File newFile = new File(newSavePath);
            if (newFile.isFile()) {
                loadingLayout.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(newFile.toString());
                int imageRotation = MeasureUtils.getImageRotation(newFile.toString());
                if (imageRotation != 0) {
                    bitmap = ImageLoaderUtil.rotateBitmap(imageRotation, bitmap);
                }
                if (bitmap != null) {
                    photoView.setImage(ImageSource.bitmap(bitmap));
                } else {
                    photoView.setImage(ImageSource.uri(newSavePath));
                }
                nextButton.setEnabled(true);
                prevButton.setEnabled(true);

            } else {
                // Paths starting with "http" are used as they are; any other path is joined to
                // baseUrl with '/' and passed through RetrofitFactory.backendUrl.
                if (path.startsWith("http")){
                    downloadImage(path);

                }else {
                    downloadImage(RetrofitFactory.backendUrl(baseUrl + "/" + path));
                }
            }
        }
    }
    /**
     * The OkHttp callback runs off the main thread, so views are touched only inside
     * runOnUiThread. A failure or a non-success response hides the spinner and re-enables the
     * arrows. A result for an image that is no longer current is dropped.
     */
    public void downloadImage(String imageUrl) {
        // Set before the request is queued so both callbacks can tell whether this URL is still
        // the one on screen.
        pendingImageUrl = imageUrl;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(imageUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFailed(imageUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read and decoded on OkHttp's background thread. decodeByteArray
                    // returns null for data it cannot decode, which saveBitmapToFile then treats
                    // as a failed write.
                    byte[] imageData = response.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if the user has moved to another image since this
                            // download started.
                            if (!imageUrl.equals(pendingImageUrl)) {
                                return;
                            }
                            loadingLayout.setVisibility(View.GONE);
                            saveBitmapToFile(bitmap);

                        }
                    });
                } else {
                    // A non-success response is closed here because its body is never read.
                    response.close();
                    onDownloadFailed(imageUrl);
                }
            }
        });
}

    /**
     * Runs on the UI thread and ignores stale URLs, so a late failure for an earlier image cannot
     * hide the spinner of the current download.
     */
    private void onDownloadFailed(final String imageUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!imageUrl.equals(pendingImageUrl)) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                nextButton.setEnabled(true);
                prevButton.setEnabled(true);
            }
        });
    }




    @Override
    public void onClick(View view) {
        // The arrow pressed is disabled first and re-enabled once loadImage or the download
        // finishes, which blocks repeated presses while an image loads.
        switch (view.getId()) {
            case R.id.btn_previous_image:
                prevButton.setEnabled(false);
                currentIndex--;
                // Only indexes inside the list load an image. Reaching index 0 hides the previous
                // arrow, and moving back always shows the next arrow again.
                if (currentIndex >= 0) {
                    if (currentIndex == 0) {
                        prevButton.setEnabled(true);
                        prevButton.setVisibility(View.GONE);
                    }
                    nextButton.setVisibility(View.VISIBLE);
                    loadImage(imagePaths.get(currentIndex));
                }
                break;
            case R.id.btn_next_image:
                nextButton.setEnabled(false);
                currentIndex++;
                // Reaching the last index hides the next arrow; moving forward always shows the
                // previous arrow again.
                if (currentIndex < imagePaths.size()) {
                    if (currentIndex == imagePaths.size() - 1) {
                        nextButton.setEnabled(true);
                        nextButton.setVisibility(View.GONE);
                    }

                    prevButton.setVisibility(View.VISIBLE);
                    loadImage(imagePaths.get(currentIndex));
                }
                break;
            case R.id.label_delete:
                showDeleteConfirmDialog();
                break;
            case R.id.constraint_back:
                // Leaving through the back area returns the same two lists as the back key and the
                // menu item.
                Intent intent = getIntent();
                intent.putStringArrayListExtra("list", imagePaths);
                intent.putStringArrayListExtra("pathList_delete_image",deletedPaths);
                setResult(requestCode,intent);
                finish();
                break;
        }
    }

    /**
     * A fling pages only when the finger travels more than 50 pixels horizontally; any nonzero
     * horizontal velocity is enough. For example, e1.x=400 and e2.x=300 give diffX=100, which
     * shows the next image. An index pushed past either end is clamped back and nothing loads.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e1.getX() - e2.getX();
            float diffXR = e2.getX() - e1.getX();

            if (diffX > 50 && Math.abs(velocityX) > 0) {
                currentIndex++;
                if (currentIndex < imagePaths.size()) {
                    if (currentIndex == imagePaths.size() - 1) {
                        nextButton.setEnabled(true);
                        nextButton.setVisibility(View.GONE);
                    }
                    prevButton.setVisibility(View.VISIBLE);
                    String path = imagePaths.get(currentIndex);
                    loadImage(path);

                } else {
                    currentIndex = imagePaths.size() - 1;
                }
            } else if (diffXR > 50 && Math.abs(velocityX) > 0) {
                currentIndex--;
                if (currentIndex >= 0) {
                    if (currentIndex == 0) {
                        prevButton.setVisibility(View.GONE);
                    }
                    nextButton.setVisibility(View.VISIBLE);
                    loadImage(imagePaths.get(currentIndex));
                } else {
                    currentIndex = 0;
                }
            }
            // Returns false whether or not a page change happened.
            return false;
        }
    };

    /**
     * Expects "list" to be non-empty and "position" to be within it. "boolean" shows the delete
     * label. currentIndex and the lists come from the intent unless a saved state restores them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_enlarge);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        // savedPosition is only taken from the saved state; the intent's position is used unless a
        // saved "list" is also present.
        if (savedInstanceState != null && savedInstanceState.containsKey("position")) {
            savedPosition = savedInstanceState.getInt("position");
        }

        Intent intent = getIntent();
        currentIndex = intent.getIntExtra("position", 0);
        imagePaths = intent.getStringArrayListExtra("list");
        // Saved state overrides the intent, so deletions made before the activity was recreated
        // are not undone.
        if (savedInstanceState != null && savedInstanceState.containsKey("list")) {
            currentIndex = savedPosition;
            imagePaths = savedInstanceState.getStringArrayList("list");
            deletedPaths = savedInstanceState.getStringArrayList("pathList_delete_image");
        }

        boolean type_boolean = intent.getBooleanExtra("boolean", false);
        requestCode = intent.getIntExtra("requestCode", 0);

        loadingLayout = findViewById(R.id.constraint_loading);
        photoView = findViewById(R.id.photo_view);
        deleteButton = findViewById(R.id.label_delete);
        deleteButton.setOnClickListener(this);
        // The delete label is shown only when the intent's "boolean" extra is true.
        if (!type_boolean) {
            deleteButton.setVisibility(View.GONE);
        }else if (type_boolean){
            deleteButton.setVisibility(View.VISIBLE);
        }

        nextButton = findViewById(R.id.btn_next_image);
        nextButton.setOnClickListener(this);

        prevButton = findViewById(R.id.btn_previous_image);
        prevButton.setOnClickListener(this);


        ConstraintLayout constraintLayout = findViewById(R.id.constraint_back);
        constraintLayout.setOnClickListener(this);

        // With a single image, both arrows are hidden; otherwise only the arrow pointing past the
        // starting end is hidden.
        if (imagePaths.size() == 1) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            if (currentIndex == 0) {
                prevButton.setEnabled(true);
                prevButton.setVisibility(View.GONE);
            } else if (currentIndex == imagePaths.size() - 1) {
                nextButton.setEnabled(true);
                nextButton.setVisibility(View.GONE);
            }
        }

        loadImage(imagePaths.get(currentIndex));

        // Touches on photoView go to onTouch, which passes them to this detector.
        gestureDetector = new GestureDetector(this, gestureListener);

        photoView.setOnTouchListener(this);
        photoView.setLongClickable(true);
        ActivityReporter.reportActivity(activity);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same result as the back area instead of the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putStringArrayListExtra("list", imagePaths);
            intent.putStringArrayListExtra("pathList_delete_image",deletedPaths);
            setResult(requestCode,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item finishes the activity with the current lists, whatever item was chosen.
        Intent intent = getIntent();
        intent.putStringArrayListExtra("list", imagePaths);
        intent.putStringArrayListExtra("pathList_delete_image",deletedPaths);
        setResult(requestCode,intent);
        finish();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current index and both lists so a recreated screen keeps its place.
        savedPosition = currentIndex;
        // The position is saved under the same "position" key that onCreate reads back.
        outState.putInt("position", savedPosition);
        outState.putStringArrayList("list", imagePaths);
        outState.putStringArrayList("pathList_delete_image", deletedPaths);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the detector reports an event as unhandled, the image view's own pan and zoom
        // handling still receives it.
        return gestureDetector.onTouchEvent(event);
    }

}
