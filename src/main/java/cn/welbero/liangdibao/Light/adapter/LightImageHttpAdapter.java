/*
 * Shows a list of image paths either straight from the server or, when useLocalPhotos is set, from
 * local files first, falling back to the server. In local mode, onBindViewHolder tries the path as
 * a file, then a copy under the take_photo folder of the photo directory. If neither exists, it
 * loads the server URL and starts downloadImage. loadedPaths collects the paths shown from disk
 * and the files saved by downloads. Both kinds of entry are appended on the main thread, in the
 * order the binds and downloads finish.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.input.PhotoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LightImageHttpAdapter extends RecyclerView.Adapter<LightImageHttpAdapter.LightImageHttpViewHoulder> {
    public List<String> imagePaths;
    /**
     * Appended on every local-mode bind that finds a file, and after each finished download. A row
     * bound twice adds its path twice, and the order follows completion, not list position.
     */
    public List<String> loadedPaths=new ArrayList<>();
    public ImageHttpItemClickListener itemClickListener;
    public Context context;
    public Activity activity;
    public String baseUrl;
    public boolean useLocalPhotos;
    /**
     * Overwritten by each finished download, so it holds only the most recent saved file.
     */
    public File cacheFile;


    public interface ImageHttpItemClickListener {
        void onItemClick( int position);
    }



    public LightImageHttpAdapter(Activity activity, List<String> imagePaths, Context context, String Url, boolean flag) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.activity = activity;
        // The Url argument is passed through RetrofitFactory.backendUrl, and the result prefixes
        // every server image path with a slash.
        this.baseUrl = RetrofitFactory.backendUrl(Url);
        this.useLocalPhotos=flag;
    }

    public void setItemClickListener(ImageHttpItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public LightImageHttpViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_release_detail_upload_item, parent, false);
        return new LightImageHttpViewHoulder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LightImageHttpViewHoulder holder,int position){
        // Server mode loads baseUrl/path with the no-photo drawable as placeholder, error and
        // fallback image, and records nothing in loadedPaths.
        if (!useLocalPhotos){
            ImageLoaderUtil.loadWithPlaceholder(context,baseUrl+"/"+imagePaths.get(position),R.drawable.ic_yyjg_no_photo,R.drawable.ic_yyjg_no_photo,R.drawable.ic_yyjg_no_photo,holder.imageView);
        }else{

            //获取编辑采集后照片的path
            String imagePath = imagePaths.get(position);
            // The first lookup joins the photo directory string directly to take_photo/ and the
            // full stored path.
            File pathFile = new File(MeasureUtils.getPhotoDir(context)+"take_photo/"+imagePath);
            boolean isFile = pathFile.isFile();
            String editPath = imagePaths.get(position);
            boolean isFirstFile;
           if (isFile){
               editPath = MeasureUtils.getPhotoDir(context) + "/take_photo/" + imagePath;
               isFirstFile=true;
           }else{
               //获取拍摄时照片的path
               String[] split = imagePath.split("/");
               String firstJpgPath = MeasureUtils.getPhotoDir(context) + "/take_photo/" + split[split.length-1];
               File firstFile=new File(firstJpgPath);
               isFirstFile = firstFile.isFile();
               if (isFirstFile){
                   editPath=firstJpgPath;
               }
           }
            // A stored path that is itself an existing file wins over any take_photo copy.
            File imageFile = new File(imagePath);
            if (imageFile.isFile()){
                PhotoUtils.loadImage(context,imagePath,holder.imageView);
                loadedPaths.add(imagePath);
            }else{
                // When the take_photo copy is shown, loadedPaths still records the original stored
                // path, not editPath.
                if (isFirstFile){
                    PhotoUtils.loadImage(context,editPath,holder.imageView);
                    loadedPaths.add(imagePath);
                }else{
                    // With no local file at all, the server image is shown at once, and a separate
                    // download saves a copy whose path is added to loadedPaths later.
                    ImageLoaderUtil.loadWithPlaceholder(context,baseUrl+"/"+imagePath,R.drawable.ic_yyjg_no_photo,R.drawable.ic_yyjg_no_photo,R.drawable.ic_yyjg_no_photo,holder.imageView);
                    downloadImage(baseUrl+"/"+imagePath);
                }
            }

        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Fetches the URL asynchronously with OkHttp. A failed request does nothing, and a non-2xx
     * response is closed without effect. On success, the body is decoded to a Bitmap on OkHttp's
     * thread. Saving through ImageLoaderUtil.saveCompressedJpegAsPng and updating cacheFile and
     * loadedPaths happen on the UI thread, so loadedPaths is changed only on the thread that binds
     * rows.
     */
    public void downloadImage(String imageUrl) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(imageUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    byte[] bytes = response.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length); // 将字节数组转换为Bitmap
                    activity.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            cacheFile=ImageLoaderUtil.saveCompressedJpegAsPng(context,bitmap,2000,imageUrl);
                            loadedPaths.add(cacheFile.getPath());
                        }
                    });

                } else {
                    response.close();
                }

            }

        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Holds the detail_upload_image view, which both loading paths target and which receives the
     * click listener.
     */
    public class LightImageHttpViewHoulder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LightImageHttpViewHoulder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.detail_upload_image);

        }

    }
}
