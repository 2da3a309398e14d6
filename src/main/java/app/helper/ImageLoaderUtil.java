/*
 * Shows images in ImageViews and keeps file copies of remote images under
 * MeasureUtils.getPhotoDir, in a "/take_photo/" subfolder unless a folder is given. Most loaders
 * take the cache file name from the URL's last path segment with any query removed. They show the
 * local file when it exists; otherwise Glide shows the image from the network while downloadFile
 * writes the bytes on OkHttp's background thread for the next call. loadCachedImage also records a
 * per-URL download status in an MMKV store. The compression helpers re-encode a Bitmap at falling
 * JPEG quality until its size in whole KB fits a limit, then write it to "/take_photo/".
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.welbero.liangdibao.R;

/**
 * All members are static. The only state shared between calls is baseUrl, the MMKV status keys and
 * the files on disk.
 */
public class ImageLoaderUtil
{
    /**
     * Relative image paths are prefixed with this value, and since it is public and mutable,
     * changing it affects all later loads. Every URL loaded here goes through
     * RetrofitFactory.backendUrl, as the Retrofit calls to the app's servers do.
     */
    public static String baseUrl = "https://api.example";

    /**
     * 加载网络存在的图片
     */
    public static void loadCachedImage(final Context objContext, String sUrl, String sFileDir, ImageView photoImage, float fZoom)
    {
        // sFileDir must be non-null here because equals is called on it directly. An empty string
        // selects "/take_photo/" under the photo dir.
        final String sSaveFileDir;
        if (sFileDir.equals(""))
        {
            sSaveFileDir = "/take_photo/";
        }
        else
        {
            sSaveFileDir = sFileDir;
        }
        //缓存状态：3未缓存，1待下载，2下载中
        MMKV objMMKV = MMKV.mmkvWithID("measurement");
        // The status lives in the MMKV store "measurement" under "cache_status_" plus the full
        // URL, query included. URLs that differ only in their query therefore get separate
        // statuses but share one file name. A missing key reads as "3".
        String sCacheStatus = objMMKV.decodeString("cache_status_"+sUrl, "3");
        // The file name is the last path segment with the query cut off: ".../img/p1.jpg?w=200"
        // splits to "p1.jpg?w=200" and then to "p1.jpg".
        String[] sFileArr = sUrl.split("/");
        String[] fileNameArr = sFileArr[sFileArr.length - 1].split("\\?");
        File objFile = new File(MeasureUtils.getPhotoDir(objContext) + sSaveFileDir, fileNameArr[0]);
        //本地存在
        if (objFile.isFile())
        {
            if (photoImage != null)
            {
                // A positive fZoom only chooses to decode into a Bitmap on the calling thread
                // instead of using setImageURI; its value is not used in any other way.
                if(fZoom>0f)
                {
                    Bitmap objBitmap = BitmapFactory.decodeFile(MeasureUtils.getPhotoDir(objContext) + sSaveFileDir + fileNameArr[0]);
                    photoImage.setImageBitmap(objBitmap);
                }
                else
                {
                    photoImage.setImageURI(Uri.fromFile(objFile));
                }
            }
        }
        else
        {
            //文件不存在且未缓存：标记为待下载
            if(sCacheStatus.equals("3"))
            {
                // The change from "3" to "1" stays in this local variable and is not written to
                // MMKV. It only makes the check below start a download during this call.
                sCacheStatus = "1";
            }
            //glide直接显示，不写磁盘缓存
            if (photoImage != null)
            {
                // Glide keeps no disk copy here. Later calls find the file written by the download
                // below and take the local branch instead.
                Glide.with(objContext).load(RetrofitFactory.backendUrl(sUrl)).diskCacheStrategy(DiskCacheStrategy.NONE).into(photoImage);
            }
        }
        //待下载时开始下载
        if(sCacheStatus.equals("1"))
        {
            // A stored "1" also reaches this point, so such a URL is downloaded even when the file
            // exists. Marking "2" first makes later calls, which only download on "1", skip this
            // URL. This method writes no value other than "2", so a URL marked "2" is not fetched
            // again by this path.
            objMMKV.encode("cache_status_"+sUrl, "2");
            // A new OkHttpClient is built for each call. enqueue runs the request and its
            // callbacks on OkHttp's threads, so this method returns before the file exists.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(RetrofitFactory.backendUrl(sUrl)).build();
            client.newCall(request).enqueue(new Callback()
            {
                // Failures are dropped: no file is written, and the status stays "2".
                @Override
                public void onFailure(Call call, IOException e)
                {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (response.isSuccessful())
                    {
                        // The whole body is read into memory before the file is opened, so if
                        // reading the body fails, no file is created.
                        byte[] bytes = response.body().bytes();
                        File objFileDir = new File(MeasureUtils.getPhotoDir(objContext) + sSaveFileDir);
                        // isFile is false for an existing directory, so mkdirs runs on every
                        // response and just returns false when the directory is already there.
                        if (!objFileDir.isFile())
                        {
                            objFileDir.mkdirs();
                        }
                        File objFile = new File(MeasureUtils.getPhotoDir(objContext) + sSaveFileDir, fileNameArr[0]);
                        // FileOutputStream replaces any existing file with this name.
                        OutputStream os = new FileOutputStream(objFile);
                        InputStream is = new ByteArrayInputStream(bytes);
                        os.write(bytes);
                        os.flush();
                        os.close();
                        is.close();
                    }
                }
            });
        }
    }

    //加载一个图片，如果本地存在，则显示
    public static void showImageFile(final Context context, String sImageUrl, String sFileDir, ImageView objImageView)
    {
        final String sSaveFileDir;
        // A null sFileDir is accepted here and treated like an empty one.
        if (sFileDir == null || sFileDir.equals(""))
        {
            sSaveFileDir = "/take_photo/";
        }
        else
        {
            sSaveFileDir = sFileDir;
        }
        final String[] fileNameArr;
        String[] urlArr = sImageUrl.split("/");
        fileNameArr = urlArr[urlArr.length - 1].split("\\?");
        File objFile;
        // sImageUrl may itself be a local path. An existing file at that path is shown as it is,
        // and nothing is downloaded.
        if(new File(sImageUrl).isFile())
        {
            objFile = new File(sImageUrl);
        }
        else
        {
            objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, fileNameArr[0]);
        }
        if (objFile.isFile())
        {
            objImageView.setImageURI(Uri.fromFile(objFile));
        }
        else
        {
            if (!sImageUrl.startsWith("http"))
            {
                sImageUrl = baseUrl + sImageUrl;
            }
            OkHttpClient objOkHttpClient = new OkHttpClient();
            Request objRequest = new Request.Builder().url(RetrofitFactory.backendUrl(sImageUrl)).build();
            objOkHttpClient.newCall(objRequest).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (response.isSuccessful())
                    {
                        byte[] bytes = response.body().bytes();
                        File objFileDir = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir);
                        if (!objFileDir.isFile())
                        {
                            objFileDir.mkdirs();
                        }
                        // An earlier file with the same derived name is overwritten.
                        File objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, fileNameArr[0]);

                        OutputStream os = new FileOutputStream(objFile);
                        InputStream is = new ByteArrayInputStream(bytes);
                        os.write(bytes);
                        os.flush();
                        os.close();
                        is.close();
                        // The saved file is re-encoded as JPEG of at most about 200 KB into
                        // "/take_photo/" under the same name; with the default folder this
                        // overwrites the file just written. If the bytes cannot be decoded,
                        // compressImageFile returns the raw file, and that file is shown instead.
                        File objTempFile = ImageLoaderUtil.compressImageFile(context, objFile, 200);
                        if (objTempFile.isFile())
                        {
                            final File objImageFile = objTempFile;
                            // onResponse runs off the UI thread, so the view update is posted to
                            // it. The view is left untouched when the request fails or the
                            // response is unsuccessful.
                            objImageView.post(new Runnable() {
                                @Override
                                public void run(){
                                    objImageView.setImageURI(Uri.fromFile(objImageFile));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    //下载一个路径指向的图片
    public static void downloadFile(final Context context, String sImageUrl, String sFileDir, final String sFileName)
    {
        // sImageUrl is requested exactly as given, with no baseUrl prefix and no backendUrl
        // wrapping, so callers pass a full URL. sFileDir is not defaulted here and is appended to
        // the photo dir as it is.
        final String sSaveFileDir = sFileDir;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(sImageUrl).build();
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (response.isSuccessful())
                {
                    byte[] bytes = response.body().bytes();
                    File objFileDir = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir);
                    if (!objFileDir.isFile())
                    {
                        objFileDir.mkdirs();
                    }
                    // An existing file named sFileName is overwritten with the new bytes.
                    File objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, sFileName);

                    OutputStream os = new FileOutputStream(objFile);
                    InputStream is = new ByteArrayInputStream(bytes);
                    os.write(bytes);
                    os.flush();
                    os.close();
                    is.close();
                }
            }
        });
    }

    //size单位为KB
    public static Bitmap compressBitmap(Bitmap bitmap, int size)
    {
        //压缩图片，质量每次降5，直到不超过size KB或质量低于10
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The sizes are compared in whole KB because the length is divided by 1024 and truncated.
        // With size 200, the loop stops once the output is below 201 * 1024 = 205,824 bytes. The
        // quality falls 100, 95, ..., 10, 5: the check still passes at 10, so one more pass runs
        // at 5, and then the loop ends whether or not the size fits.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        while (os.toByteArray().length / 1024 > size && options >= 10)
        {
            os.reset();
            options -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        }
        // The JPEG bytes are decoded into a new Bitmap with the input's pixel size but JPEG
        // artifacts and no alpha. The input bitmap itself is not modified.
        return BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.toByteArray().length);
    }

    /**
     * The bytes written are JPEG-encoded; only the file name ends in ".png". The file goes to
     * "/take_photo/" under the photo dir, which is created when missing.
     */
    public static File saveCompressedJpegAsPng(Context context, Bitmap bmpImage, int iKb, String imageName)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int options = 100;
        // The quality steps here are 10: 100, 90, ..., 10, then a last pass at 0, because the
        // check still passes at 10.
        bmpImage.compress(Bitmap.CompressFormat.JPEG, options, bos);
        while (bos.toByteArray().length / 1024 > iKb && options >= 10)
        {
            bos.reset();
            options -= 10;
            bmpImage.compress(Bitmap.CompressFormat.JPEG, options, bos);
        }

        // Only the last path segment up to its first dot is kept, so "a/b/img.v2.jpg" gives "img"
        // and is saved as "img.png". An existing file with that name is overwritten.
        String[] imageNameTemp = imageName.split("/");
        String[] imageNameList = imageNameTemp[imageNameTemp.length - 1].split("\\.");
        String savePath = MeasureUtils.getPhotoDir(context) + "/take_photo/";
        new File(savePath).mkdirs();
        File file = new File(savePath, imageNameList[0] + ".png");
        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(file);
            try
            {
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return file;
    }

    public static File saveBitmapWithTimestamp(Context context, Bitmap bmpImage, int iKb, String prefix)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int options = 100;
        // The first encoding is PNG, which ignores the quality value. If that PNG is within iKb,
        // it is written as it is. Otherwise every retry encodes JPEG at 90, 80, ... down to 0, so
        // the ".png" file may hold either format.
        bmpImage.compress(Bitmap.CompressFormat.PNG, options, bos);
        while (bos.toByteArray().length / 1024 > iKb && options >= 10)
        {
            bos.reset();
            options -= 10;
            bmpImage.compress(Bitmap.CompressFormat.JPEG, options, bos);
        }

        // The name uses the current time to the second: prefix "sig_" gives "sig_" followed by 14
        // digits, then ".png". Two saves with the same prefix in the same second share a name, and
        // the second one overwrites the first.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String imageName = prefix == null || prefix.equals("") ? "" : prefix;
        imageName += formatter.format(date);
        String savePath = MeasureUtils.getPhotoDir(context) + "/take_photo/";
        new File(savePath).mkdirs();
        File file = new File(savePath, imageName + ".png");
        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(file);
            try
            {
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return file;
    }

    public static void saveBitmap(Context objContext, Bitmap bmpImage, String sImageName, String sFileDir)
    {
        String sSaveFileDir;
        // The output is always PNG at full quality, with no size limit. sImageName is used
        // verbatim, extension included.
        if (sFileDir == null || sFileDir.equals(""))
        {
            sSaveFileDir = "/take_photo/";
        }
        else
        {
            sSaveFileDir = sFileDir;
        }
        File objFileDir = new File(MeasureUtils.getPhotoDir(objContext) + sSaveFileDir);
        // Here exists() is checked, so mkdirs runs only when nothing is at that path.
        if (!objFileDir.exists())
        {
            objFileDir.mkdirs();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmpImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
        File objFile = new File(MeasureUtils.getPhotoDir(objContext) + sSaveFileDir, sImageName);
        FileOutputStream fosTemp;
        try
        {
            fosTemp = new FileOutputStream(objFile);
            try
            {
                fosTemp.write(bos.toByteArray());
                fosTemp.flush();
                fosTemp.close();
            }
            catch (IOException objE)
            {
                objE.printStackTrace();
            }
        }
        catch (FileNotFoundException objE)
        {
            objE.printStackTrace();
        }
    }

    //根据文件路径压缩图片并保存
    public static File compressImageFile(Context context, File oldimageFile, int size)
    {
        String filePath = oldimageFile.toString();
        // decodeFile returns null for a missing or undecodable file. In that case nothing is
        // written, and the input File is returned unchanged.
        Bitmap bmpImage = BitmapFactory.decodeFile(filePath);
        if (bmpImage != null)
        {
            // The pixels are turned by the degrees MeasureUtils.getImageRotation reports for the
            // file before encoding, so the stored JPEG holds the rotated image.
            int degree = MeasureUtils.getImageRotation(filePath);
            if (degree != 0)
            {
                bmpImage = rotateBitmap(degree, bmpImage);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int options = 100;
            bmpImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // This is the same loop as in saveCompressedJpegAsPng: quality 100, then 90 down to 0,
            // with sizes compared in whole KB.
            while (bos.toByteArray().length / 1024 > size && options >= 10)
            {
                bos.reset();
                options -= 10;
                bmpImage.compress(Bitmap.CompressFormat.JPEG, options, bos);
            }
            // The output keeps the input's file name but always goes to "/take_photo/" under the
            // photo dir. When the input already lives there, it is overwritten by the compressed
            // JPEG.
            String[] filePathTem = (filePath).split("/");
            String imageName = filePathTem[filePathTem.length - 1];

            String saveDir = MeasureUtils.getPhotoDir(context) + "/take_photo/";
            new File(saveDir).mkdirs();
            File newFileName = new File(saveDir, imageName);
            FileOutputStream fos;
            try
            {
                fos = new FileOutputStream(newFileName);
                try
                {
                    fos.write(bos.toByteArray());
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            // The new File is returned even if writing failed, because the exceptions above are
            // only printed.
            return newFileName;
        }
        return oldimageFile;
    }

    //按传入的RequestOptions加载，可选指定占位图
    public static void loadWithOptions(Context context, boolean blShouldPreFetch, BaseRequestOptions<?> mRequestOptions, String url, int placeholderResId, int errorResId, int fallbackResId, ImageView imageView)
    {
        // blShouldPreFetch only decides whether the three resource ids are applied on top of
        // mRequestOptions; when it is false they are ignored. Because placeholder, error and
        // fallback come after apply, they take precedence over any set in mRequestOptions.
        if (blShouldPreFetch)
        {
            Glide
                    .with(context)
                    .load(RetrofitFactory.backendUrl(url))
                    .apply(mRequestOptions)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .fallback(fallbackResId)
                    .into(imageView);
        }
        else
        {
            Glide
                    .with(context)
                    .load(RetrofitFactory.backendUrl(url))
                    .apply(mRequestOptions)
                    .into(imageView);
        }
    }

    //占位指定
    public static void loadWithPlaceholder(Context mContext, String imgUrl, int placeholderResId, int errorResId, int fallbackResId, ImageView imageView)
    {
        // Glide shows the placeholder while loading, the error drawable on failure, and the
        // fallback when the loaded model is null.
        Glide
                .with(mContext)
                .load(RetrofitFactory.backendUrl(imgUrl))
                .placeholder(placeholderResId)
                .error(errorResId)
                .fallback(fallbackResId)
                .into(imageView);
    }

    //加载图片圆形
    public static void loadCircleImage(Context mContext, String imgUrl, int placeholderResId, int errorResId, int fallbackResId, ImageView imageView)
    {
        // This is the same as loadWithPlaceholder with CircleCrop added, so the image is shown
        // masked to a circle.
        Glide
                .with(mContext)
                .load(RetrofitFactory.backendUrl(imgUrl))
                .transform(new CircleCrop())
                .placeholder(placeholderResId)
                .error(errorResId)
                .fallback(fallbackResId)
                .into(imageView);
    }

    //加载资源图片，drawable目录下
    public static void loadResourceImage(Context mContext, @DrawableRes int img, ImageView imageView)
    {
        // A drawable resource id needs no URL handling, so it goes to Glide directly without
        // backendUrl.
        Glide
                .with(mContext)
                .load(img)
                .into(imageView);
    }

    //加载网络图片，指定ImageView设置图片
    public static void loadUrlImage(Context mContext, String img, ImageView imageView)
    {
        Glide
                .with(mContext)
                .load(RetrofitFactory.backendUrl(img))
                .into(imageView);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap)
    {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // postRotate turns around the origin, and createBitmap fits the result into a new bitmap.
        // For 90 or 270 degrees the width and height swap, so 4000x3000 becomes 3000x4000. filter
        // true smooths the resampling, and the input bitmap is not recycled.
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * context must be an Activity because it is cast before use, and a finishing Activity makes
     * the call a no-op. With a local file, the image is shown from disk. Otherwise Glide shows it
     * from the network, and downloadFile stores a copy under the derived name even when
     * shouldAutoShow is false or objImageView is null.
     */
    public static void loadImageWithProgress(final Context context, ImageView objImageView, String imageUrl, boolean shouldAutoShow, String sFileDir, ProgressBar objProgressBar)
    {
        //界面未关闭时才加载
        if (!((Activity) context).isFinishing())
        {
            final String sSaveFileDir;
            if (sFileDir == null || sFileDir.equals(""))
            {
                sSaveFileDir = "/take_photo/";
            }
            else
            {
                sSaveFileDir = sFileDir;
            }
            final String[] fileNameArr;
            String[] urlArr = imageUrl.split("/");
            fileNameArr = urlArr[urlArr.length - 1].split("\\?");
            File objFile;
            // An existing local path is shown directly and never downloaded. Otherwise the cache
            // file name comes from the URL.
            if(new File(imageUrl).isFile())
            {
                objFile = new File(imageUrl);
            }
            else
            {
                objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, fileNameArr[0]);
            }
            // The bar is hidden again right after the Glide request is issued, not when the image
            // arrives, because into() returns before loading finishes.
            if (objProgressBar != null)
            {
                objProgressBar.setVisibility(View.VISIBLE);
            }
            if (objFile.isFile())
            {
                if ((objImageView != null) && (shouldAutoShow))
                {
                    // Exceptions from starting the load, for example Glide refusing a destroyed
                    // Activity, are swallowed and leave the view unchanged.
                    try
                    {
                        // The view's current drawable is the placeholder, so the old image stays
                        // until the new one is ready. PREFER_RGB_565 uses 2 bytes per pixel
                        // instead of 4 when the image has no alpha.
                        Glide.with(context).asBitmap().format(DecodeFormat.PREFER_RGB_565)
                                .load(objFile)
                                .placeholder(objImageView.getDrawable())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(objImageView);
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                if (objProgressBar != null)
                {
                    objProgressBar.setVisibility(View.GONE);
                }
            }
            else
            {
                if (!imageUrl.startsWith("http"))
                {
                    imageUrl = baseUrl + imageUrl;
                }
                // downloadFile receives this already wrapped URL and requests it unchanged.
                imageUrl = RetrofitFactory.backendUrl(imageUrl);
                if ((objImageView != null) && (shouldAutoShow))
                {
                    try
                    {
                        // preload() starts a load with no view and the same cache strategy.
                        // RESOURCE stores the decoded, transformed image on disk rather than the
                        // source bytes.
                        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload();
                        Glide.with(context).load(imageUrl)
                                .placeholder(objImageView.getDrawable())
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .into(objImageView);
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                if (objProgressBar != null)
                {
                    objProgressBar.setVisibility(View.GONE);
                }
                // This runs whether or not the image was shown, so the next call for this URL
                // finds the file and takes the local branch.
                downloadFile(context, imageUrl, sSaveFileDir, fileNameArr[0]);
            }
        }
    }

    /**
     * The flow is the same as loadImageWithProgress, including the Activity cast. The difference
     * is that both branches apply RoundedCorners(radius) in pixels and use R.drawable.default_ico
     * for placeholder, error and fallback instead of the view's current drawable.
     */
    public static void loadRoundedImage(final Context context, ImageView objImageView, String imageUrl, boolean shouldAutoShow, String sFileDir, ProgressBar objProgressBar, int radius)
    {
        //界面未关闭时才加载
        if (!((Activity) context).isFinishing())
        {
            final String sSaveFileDir;
            if (sFileDir == null || sFileDir.equals(""))
            {
                sSaveFileDir = "/take_photo/";
            }
            else
            {
                sSaveFileDir = sFileDir;
            }
            final String[] fileNameArr;
            String[] urlArr = imageUrl.split("/");
            fileNameArr = urlArr[urlArr.length - 1].split("\\?");
            File objFile;
            if(new File(imageUrl).isFile())
            {
                objFile = new File(imageUrl);
            }
            else
            {
                objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, fileNameArr[0]);
            }
            if (objProgressBar != null)
            {
                objProgressBar.setVisibility(View.VISIBLE);
            }
            RequestOptions options = new RequestOptions();
            // bitmapTransform returns options holding just the rounded-corner transform, and both
            // branches apply these options.
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
            if (objFile.isFile())
            {
                if ((objImageView != null) && (shouldAutoShow))
                {
                    try
                    {
                        Glide.with(context).asBitmap().load(objFile)
                                .apply(options)
                                .placeholder(R.drawable.default_ico)
                                .error(R.drawable.default_ico)
                                .fallback(R.drawable.default_ico)
                                .into(objImageView);
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                if (objProgressBar != null)
                {
                    objProgressBar.setVisibility(View.GONE);
                }
            }
            else
            {
                if (!imageUrl.startsWith("http"))
                {
                    // The same baseUrl joining applies as in loadImageWithProgress, so a change to
                    // baseUrl affects the download URL as well.
                    imageUrl = baseUrl + imageUrl;
                }
                imageUrl = RetrofitFactory.backendUrl(imageUrl);
                if ((objImageView != null) && (shouldAutoShow))
                {
                    try
                    {
                        Glide.with(context).asBitmap().apply(options).load(imageUrl)
                                .placeholder(R.drawable.default_ico)
                                .error(R.drawable.default_ico)
                                .fallback(R.drawable.default_ico)
                                .into(objImageView);
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                if (objProgressBar != null)
                {
                    objProgressBar.setVisibility(View.GONE);
                }
                // The file is stored even when nothing is displayed, so later calls with this URL
                // load from disk.
                downloadFile(context, imageUrl, sSaveFileDir, fileNameArr[0]);
            }
        }
    }

    /**
     * The flow is the same as loadRoundedImage. When shouldCircle is true, both branches add
     * CircleCrop after the rounded-corner options.
     */
    public static void loadImageWithCrop(final Context context, ImageView objImageView, String imageUrl, boolean shouldAutoShow, String sFileDir, ProgressBar objProgressBar, int radius, boolean shouldCircle)
    {
        //界面未关闭时才加载
        if (!((Activity) context).isFinishing())
        {
            final String sSaveFileDir;
            if (sFileDir == null || sFileDir.equals(""))
            {
                sSaveFileDir = "/take_photo/";
            }
            else
            {
                sSaveFileDir = sFileDir;
            }
            final String[] fileNameArr;
            String[] urlArr = imageUrl.split("/");
            fileNameArr = urlArr[urlArr.length - 1].split("\\?");
            File objFile;
            if(new File(imageUrl).isFile())
            {
                objFile = new File(imageUrl);
            }
            else
            {
                objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, fileNameArr[0]);
            }
            if (objProgressBar != null)
            {
                objProgressBar.setVisibility(View.VISIBLE);
            }
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
            if (objFile.isFile())
            {
                if ((objImageView != null) && (shouldAutoShow))
                {
                    try
                    {
                        if (shouldCircle)
                        {
                            Glide.with(context).asBitmap().load(objFile).apply(options)
                                    .placeholder(R.drawable.default_ico)
                                    .error(R.drawable.default_ico)
                                    .fallback(R.drawable.default_ico)
                                    .transform(new CircleCrop())
                                    .into(objImageView);
                        }
                        else
                        {
                            Glide.with(context).asBitmap().load(objFile).apply(options)
                                    .placeholder(R.drawable.default_ico)
                                    .error(R.drawable.default_ico)
                                    .fallback(R.drawable.default_ico)
                                .into(objImageView);
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                if (objProgressBar != null)
                {
                    objProgressBar.setVisibility(View.GONE);
                }
            }
            else
            {
                if (!imageUrl.startsWith("http"))
                {
                    // Relative paths here get a fixed host prefix instead of baseUrl, so a change
                    // to baseUrl does not affect this method: "/a.jpg" becomes that prefix plus
                    // "/a.jpg".
                    imageUrl = "http://images.api.example/public" + imageUrl;
                }
                imageUrl = RetrofitFactory.backendUrl(imageUrl);
                if ((objImageView != null) && (shouldAutoShow))
                {
                    try
                    {
                        if (shouldCircle)
                        {
                            Glide.with(context).asBitmap().apply(options).load(imageUrl)
                                    .placeholder(R.drawable.default_ico)
                                    .error(R.drawable.default_ico)
                                    .fallback(R.drawable.default_ico)
                                    .transform(new CircleCrop())
                                    .into(objImageView);
                        }
                        else
                        {
                            Glide.with(context).asBitmap().apply(options).load(imageUrl)
                                    .placeholder(R.drawable.default_ico)
                                    .error(R.drawable.default_ico)
                                    .fallback(R.drawable.default_ico)
                                .into(objImageView);
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                if (objProgressBar != null)
                {
                    objProgressBar.setVisibility(View.GONE);
                }
                downloadFile(context, imageUrl, sSaveFileDir, fileNameArr[0]);
            }
        }
    }

    //全尺寸加载，本地存在直接使用，否则下载到本地缓存
    public static void loadOriginalSizeImage(final Context context,ImageView objImageView, String imageUrl, boolean shouldAutoShow, String sFileDir, ProgressBar objProgressBar) {
        // context must be an Activity, and a finishing one makes the call a no-op, as in the other
        // loaders.
        if (!((Activity) context).isFinishing()) {
            final String sSaveFileDir;
            if (sFileDir == null || sFileDir.equals("")) {
                sSaveFileDir = "/take_photo/";
            } else {
                sSaveFileDir = sFileDir;
            }
            final String[] fileNameArr;
            String[] urlArr = imageUrl.split("/");
            fileNameArr = urlArr[urlArr.length - 1].split("\\?");
            File objFile;
            if (new File(imageUrl).isFile()) {
                objFile = new File(imageUrl);
            } else {
                objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, fileNameArr[0]);
            }
            if (objProgressBar != null) {
                objProgressBar.setVisibility(View.VISIBLE);
            }
            if (objFile.isFile()) {
                if ((objImageView != null) && (shouldAutoShow)) {
                    try {
                        // SIZE_ORIGINAL decodes at the image's full pixel size instead of the
                        // view's size. With PREFER_RGB_565, a 4000x3000 photo takes about 4000 *
                        // 3000 * 2 = 24,000,000 bytes, against 48,000,000 at 4 bytes per pixel.
                        // ALL keeps both the source and the decoded result on disk.
                        RequestOptions options = new RequestOptions()
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);  // 缓存原始文件
                        // apply() sets these options on this load alone; the RequestManager's
                        // defaults, which later loads for this context use, stay as they are.
                        Glide.with(context)
                                .asBitmap().apply(options).format(DecodeFormat.PREFER_RGB_565)
                                .load(objFile)
                                .skipMemoryCache(false)
                                .placeholder(objImageView.getDrawable())
                                .into(objImageView);
                    } catch (Exception ignored) {}
                }
                if (objProgressBar != null) {
                    objProgressBar.setVisibility(View.GONE);
                }
            } else {
                if (!imageUrl.startsWith("http")) {
                    imageUrl = baseUrl + imageUrl;
                }
                imageUrl = RetrofitFactory.backendUrl(imageUrl);
                if ((objImageView != null) && (shouldAutoShow)) {
                    try {
                        // These are the same options as in the local branch, here applied to the
                        // wrapped URL.
                        RequestOptions options = new RequestOptions()
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .diskCacheStrategy(DiskCacheStrategy.ALL); // 缓存原始文件
                        Glide.with(context)
                                .asBitmap().apply(options).format(DecodeFormat.PREFER_RGB_565)
                                .load(imageUrl)
                                .skipMemoryCache(false)
                                .placeholder(objImageView.getDrawable())
                                .into(objImageView);
                    } catch (Exception ignored) {}
                }
                if (objProgressBar != null) {
                    objProgressBar.setVisibility(View.GONE);
                }
                // The copy lands under the derived name, so the next call takes the local branch
                // above.
                downloadFile(context, imageUrl, sSaveFileDir, fileNameArr[0]);
            }
        }
    }

    //预加载图片
    public static void preloadImage(final Context context, String imageUrl, String sFileDir)
    {
        // This only fills the file cache: nothing is displayed, and Glide is not used. context
        // must be an Activity. An existing file at imageUrl itself, or under the derived name,
        // means no download happens.
        if (!((Activity) context).isFinishing())
        {
            final String sSaveFileDir;
            if (sFileDir == null || sFileDir.equals(""))
            {
                sSaveFileDir = "/take_photo/";
            }
            else
            {
                sSaveFileDir = sFileDir;
            }
            final String[] fileNameArr;
            String[] urlArr = imageUrl.split("/");
            fileNameArr = urlArr[urlArr.length - 1].split("\\?");
            File objFile;
            if(new File(imageUrl).isFile())
            {
                objFile = new File(imageUrl);
            }
            else
            {
                objFile = new File(MeasureUtils.getPhotoDir(context) + sSaveFileDir, fileNameArr[0]);
            }
            if (!objFile.isFile())
            {
                if (!imageUrl.startsWith("http"))
                {
                    imageUrl = baseUrl + imageUrl;
                }
                imageUrl = RetrofitFactory.backendUrl(imageUrl);
                // The request runs in the background, and this method returns before the file is
                // written.
                downloadFile(context, imageUrl, sSaveFileDir, fileNameArr[0]);
            }
        }
    }

    /*
     * The loads above under the names and argument orders some screens call.
     */

    public static void loadImage(Context mContext, String img, ImageView imageView)
    {
        // Forwards unchanged to loadUrlImage, so the URL goes through backendUrl and no
        // placeholders are set.
        loadUrlImage(mContext, img, imageView);
    }

    public static void loadImage(Context mContext, String imgUrl, int placeholderResId, int errorResId, int fallbackResId, ImageView imageView)
    {
        loadWithPlaceholder(mContext, imgUrl, placeholderResId, errorResId, fallbackResId, imageView);
    }

    public static void loadImage(final Context context, ImageView objImageView, String imageUrl, boolean shouldAutoShow, String sFileDir, ProgressBar objProgressBar, int radius)
    {
        // Forwards to the rounded loader, so radius is a corner radius in pixels here.
        loadRoundedImage(context, objImageView, imageUrl, shouldAutoShow, sFileDir, objProgressBar, radius);
    }

    public static void loadAdImage(final Context context, ImageView objImageView, String imageUrl, boolean shouldAutoShow, String sFileDir, ProgressBar objProgressBar)
    {
        // loadAdImage and loadAndCacheImage both forward unchanged to loadImageWithProgress and
        // behave identically.
        loadImageWithProgress(context, objImageView, imageUrl, shouldAutoShow, sFileDir, objProgressBar);
    }

    public static void loadAndCacheImage(final Context context, ImageView objImageView, String imageUrl, boolean shouldAutoShow, String sFileDir, ProgressBar objProgressBar)
    {
        loadImageWithProgress(context, objImageView, imageUrl, shouldAutoShow, sFileDir, objProgressBar);
    }

    //圆角图片，radius 为圆角半径（px），不显示进度
    public static void loadRoundedImage(final Context context, ImageView objImageView, String imageUrl, int radius)
    {
        // The empty sFileDir selects "/take_photo/", and with no progress bar nothing is shown or
        // hidden.
        loadRoundedImage(context, objImageView, imageUrl, true, "", null, radius);
    }

    //圆角图片，参数顺序：地址、缓存目录、ImageView、圆角半径
    public static void loadRoundedImage(final Context context, String imageUrl, String sFileDir, ImageView objImageView, float radius)
    {
        // The cast truncates the float radius, so 7.9f gives 7 pixels.
        loadRoundedImage(context, objImageView, imageUrl, true, sFileDir, null, (int) radius);
    }

    public static void loadRoundImage(final Context context, String imageUrl, String sFileDir, ImageView objImageView, float radius)
    {
        // Forwards exactly like the float overload of loadRoundedImage above, truncating the
        // radius the same way.
        loadRoundedImage(context, objImageView, imageUrl, true, sFileDir, null, (int) radius);
    }
}
