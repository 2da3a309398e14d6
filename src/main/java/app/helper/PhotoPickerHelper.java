/*
 * Wraps PictureSelector for one Activity. gallery builds the shared album setup: images only,
 * Glide thumbnails, preview on, GIFs off and Android 10 copies on. Each open method then adds its
 * own options and launches with a fixed request code, so the results arrive in that Activity's
 * onActivityResult. Most album entry points differ only in name. openCamera2 skips the album and
 * uses its own chain and request code.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Opens the photo picker (album, camera, crop) for one Activity. The picked photos come back to
 * the Activity's onActivityResult: request code PictureConfig.CHOOSE_REQUEST (188) from the album,
 * PictureConfig.REQUEST_CAMERA (909) from the camera, read with
 * PictureSelector.obtainMultipleResult(data); getAndroidQToPath() holds a readable copy of each
 * photo on Android 10 and later, getCutPath() the cropped one.
 */
public class PhotoPickerHelper {

    public Activity activity;

    public PhotoPickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The album with up to maxSelectNum photos; showCamera puts a take-photo cell first.
     */
    public PictureSelectionModel gallery(int maxSelectNum, boolean showCamera) {
        // Clamps the count to at least 1. For example, 0 or -3 becomes 1, which selects SINGLE
        // mode, and only counts above 1 give MULTIPLE mode.
        int max = Math.max(1, maxSelectNum);
        return PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageEngine.INSTANCE)
                .selectionMode(max > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(max)
                .isCamera(showCamera)
                .isAndroidQTransform(true)
                .isPreviewImage(true)
                .isGif(false);
    }

    /** 相册多选，最多 maxSelectNum 张 */
    public void openGalleryMulti(int maxSelectNum) {
        // Same call as openGalleryWithLimit, openGallery, openPicker, openPictureSelector,
        // pickImages and openAlbum(int): album only, no camera cell, result under CHOOSE_REQUEST.
        gallery(maxSelectNum, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** 相册选图，最多 maxSelectNum 张 */
    public void openGalleryWithLimit(int maxSelectNum) {
        gallery(maxSelectNum, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openGallery(int maxSelectNum) {
        gallery(maxSelectNum, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openPicker(int maxSelectNum) {
        gallery(maxSelectNum, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openPictureSelector(int maxSelectNum) {
        gallery(maxSelectNum, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void pickImages(int maxSelectNum) {
        gallery(maxSelectNum, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openAlbum(int maxSelectNum) {
        gallery(maxSelectNum, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** 相册单选 */
    public void openAlbum() {
        // A fixed count of one puts the picker in single-selection mode; openGallerySingle does
        // the same.
        gallery(1, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openGallerySingle() {
        gallery(1, false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** 相册选图，第一格可拍照 */
    public void openGalleryWithCamera(int maxSelectNum) {
        // Differs from openGallery only by the take-photo cell placed first in the grid.
        gallery(maxSelectNum, true).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** 直接拍照，结果为 REQUEST_CAMERA */
    public void openCamera2(int maxSelectNum) {
        // Builds its own chain instead of gallery(), so only the image engine, the clamped count
        // and the Android 10 copy are set. The result comes back under REQUEST_CAMERA.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideImageEngine.INSTANCE)
                .maxSelectNum(Math.max(1, maxSelectNum))
                .isAndroidQTransform(true)
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    /** 头像：单选一张，圆形裁剪 */
    public void openCropGallery() {
        // Uses the shared album setup with the camera cell and allows one photo. It returns as
        // soon as that photo is picked and cropped square with a circular mask; read the cropped
        // file from getCutPath().
        gallery(1, true)
                .isSingleDirectReturn(true)
                .isEnableCrop(true)
                .circleDimmedLayer(true)
                .withAspectRatio(1, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Draws the picker's thumbnails and previews with Glide.
     */
    public static class GlideImageEngine implements ImageEngine {

        /**
         * One shared instance is passed to every imageEngine call here; the class keeps no state.
         */
        public static final GlideImageEngine INSTANCE = new GlideImageEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Only the plain ImageView is loaded and the long-image view is left alone. The
            // callback is told to hide its loading indicator as soon as the Glide request is
            // issued, not when it finishes.
            Glide.with(context).load(url).into(imageView);
            if (callback != null) {
                callback.onHideLoading();
            }
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers are decoded as bitmaps and centre-cropped into the view.
            Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Grid thumbnails are centre-cropped to fill their cell.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
