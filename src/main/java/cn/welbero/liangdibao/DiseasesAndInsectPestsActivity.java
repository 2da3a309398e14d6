/*
 * Lets the user photograph a plant or insect with the first camera (id 0), or pick an image from
 * the album, then sends it to PestClassifier in one of three recognition modes. The SurfaceHolder
 * callbacks open and release the camera as the preview surface appears and disappears. The capture
 * button runs takePhoto, and an album pick arrives in onActivityResult; both switch the screen to
 * the photo layout. The identify button runs identifyImage, which saves camera shots through
 * saveBitmap and compressBitmap before classification. The fields recognizeMode, cropName,
 * fromAlbum, photoBitmap and imagePath carry state between these steps.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.TextViewAdapter;

import com.amap.api.location.AMapLocationClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.pest.PestClassifier;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.PhotoPickerHelper;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DiseasesAndInsectPestsActivity extends AppCompatActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Both alias this activity; helpers and dialogs are handed these instead of this.
	 */
	public Activity activity = this;
	public Context context = this;
	/**
	 * The same three permissions that hasPermissions checks; the confirm button of the permission
	 * dialog requests them all at once.
	 */
	public static final String[] PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	public TextView cropNameText, recordText;
	public View identifyIndicator, pestIndicator, cropIndicator;
	public ImageView previewImage;
	public LinearLayout identifyModeLayout, pestModeLayout, cropModeLayout, photoLayout, cameraLayout;
	public ConstraintLayout identifyLayout, homeLayout;
	public Button captureButton, cancelButton, identifyButton;
	public ImageView albumButton;
	public SurfaceView cameraSurface;
	public SurfaceHolder surfaceHolder;
	public TextView tipText;
	public Camera camera;
	/**
	 * Filled by startCamera for camera 0; getCameraRotation reads its own local copy instead.
	 */
	public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	public Bitmap photoBitmap;
	public DialogHelper permissionDialog;
	public AMapLocationClient locationClient = null;
	public PestClassifier identifier;

	public MMKV kv;
	/**
	 * Selects the classifier call in identifyImage: 1 calls identifyGrass, 2 calls identifyPest
	 * with the label "害虫" and type 1, and 3 calls identifyPest with cropName and type 2. It starts
	 * at 1 to match the indicator left visible by initView.
	 */
	public int recognizeMode = 1;
	/**
	 * Stays empty until a crop is chosen in showCropPicker; mode 3 refuses to identify while it is
	 * empty.
	 */
	public String cropName = "";
	public PhotoPickerHelper photoHelper;
	public String imagePath = "";
	/**
	 * True after an album pick; identifyImage then reads imagePath instead of saving photoBitmap
	 * to a new file.
	 */
	public boolean fromAlbum;

	/**
	 * Does nothing while camera is null, which happens after a failed open or after the surface is
	 * destroyed. The callback decodes the JPEG bytes and turns the bitmap a fixed 90 degrees to
	 * portrait, whatever the display rotation is. It then swaps the camera layout for the photo
	 * layout and shows a screen-width preview.
	 */
	public final void takePhoto() {
		if (camera == null) {
			return;
		}
		tipText.setVisibility(View.VISIBLE);
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (photoBitmap != null) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
					photoLayout.setVisibility(View.VISIBLE);
					tipText.setVisibility(View.GONE);
					cameraLayout.setVisibility(View.GONE);
					homeLayout.setVisibility(View.GONE);
					previewImage.setVisibility(View.VISIBLE);
					cameraSurface.setVisibility(View.INVISIBLE);
					showPreview(photoBitmap);
				} else {
					releaseCamera();
				}
			}
		});
	}

	/**
	 * Runs from surfaceCreated, so surfaceHolder already has a surface for setPreviewDisplay. Each
	 * option (no colour effect, continuous-video focus, auto flash) is applied only when the
	 * device lists it as supported. Any exception releases the camera and leaves camera null.
	 */
	public final void startCamera() {
		try {
			camera = Camera.open(0);
			Camera.getCameraInfo(0, cameraInfo);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setJpegQuality(100);
			List<String> colorEffects = parameters.getSupportedColorEffects();
			if (colorEffects != null) {
				for (String i : colorEffects) {
					if (i.equals(Camera.Parameters.EFFECT_NONE)) {
						parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
						break;
					}
				}
			}

			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
			camera.setDisplayOrientation(getCameraRotation());
			camera.setPreviewDisplay(surfaceHolder);
			// 获取最大照片尺寸
			Iterator<Camera.Size> iterator = parameters.getSupportedPictureSizes().iterator();
			// Keeps the size with the largest area; for example 4000x3000 (12,000,000 pixels) wins
			// over 4608x2592 (11,943,936). The strict comparison keeps the first of two sizes with
			// equal area.
			int width = 0;
			int height = 0;
			while (iterator.hasNext()) {
				Camera.Size size = iterator.next();
				if (size.width * size.height > width * height) {
					width = size.width;
					height = size.height;
				}
			}

			parameters.setPictureSize(width, height);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
		}
	}

	/**
	 * A camera shot is first compressed and written to a new timestamped file. The classifier then
	 * runs only if previewImage is VISIBLE, meaning a photo is on screen. Otherwise a toast asks
	 * the user to supply a photo.
	 */
	public final void identifyImage() {
		// The pattern has one-second resolution, so two shots within the same second get the same
		// name and saveBitmap deletes the earlier file.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		File file;
		if (!fromAlbum) {
			file = saveBitmap(photoBitmap, format.format(new Date()) + ".JPEG");
			if (file == null) {
				Toast.makeText(context, "照片保存失败", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			file = new File(imagePath);
		}
		// GONE and INVISIBLE both mean no photo is showing, since initView and showCameraPreview
		// use one each.
		if (previewImage.getVisibility() != View.INVISIBLE && previewImage.getVisibility() != View.GONE) {
			if (recognizeMode == 1) {
				identifyLayout.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
				identifier.identifyGrass(file, bitmap, identifyLayout);
			} else if (recognizeMode == 2) {
				identifyLayout.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
				identifier.identifyPest(file, bitmap, "害虫", 1, identifyLayout);
			} else if (recognizeMode == 3) {
				// In crop mode, a toast asks the user to choose a crop when none has been picked
				// yet.
				if (cropName.equals("")) {
					Toast.makeText(context, "请选择作物", Toast.LENGTH_LONG).show();
				} else {
					identifyLayout.setVisibility(View.VISIBLE);
					Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
					identifier.identifyPest(file, bitmap, cropName, 2, identifyLayout);
				}
			}
		} else {
			Toast.makeText(context, "请放入识别照片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Encodes the bitmap as JPEG, reads back only its bounds, then decodes it with a sample size
	 * that fits a 480x800 box. The result goes to ImageLoaderUtil.compressBitmap with a limit of
	 * 1024.
	 */
	public final Bitmap compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Integer division in KB, so exactly 1,048,576 bytes gives 1024 and keeps quality 100;
		// anything larger is re-encoded at quality 50.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bais, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// For example, landscape 4000x3000 gives 4000/480 = 8 (8.33 truncated), and portrait
		// 3000x4000 gives 4000/800 = 5. The decoder may round the value down to a power of two.
		// Square images match neither branch and keep be = 1.
		if (w > h && w > ww) {
			be = (int) (w / ww);
		} else if (w < h && h > hh) {
			be = (int) (h / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		bais = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(bais, null, newOpts);
		return ImageLoaderUtil.compressBitmap(bitmap, 1024);
	}

	/**
	 * Must run after setContentView. The showCameraPreview call needs the five views bound above
	 * it. Registering this as the SurfaceHolder callback is what later opens the camera.
	 */
	public final void initView() {
		albumButton = findViewById(R.id.image_album_view);
		identifyLayout = findViewById(R.id.layout_wait_identify);
		cancelButton = findViewById(R.id.cancel_btn);
		captureButton = findViewById(R.id.take_photo_btn);
		identifyButton = findViewById(R.id.identify_btn);
		previewImage = findViewById(R.id.photo_picture);
		previewImage.setVisibility(View.GONE);
		photoLayout = findViewById(R.id.picture_frame);
		recordText = findViewById(R.id.identify_record);
		recordText.setOnClickListener(this);
		cameraLayout = findViewById(R.id.byzl_camera_frame);
		cameraSurface = findViewById(R.id.camera_preview);
		tipText = findViewById(R.id.photo_click_tip);
		tipText.setVisibility(View.GONE);
		homeLayout = findViewById(R.id.return_home_menu_frame);
		showCameraPreview();
		cameraSurface.setFocusable(true);
		cameraSurface.setZOrderOnTop(false);
		surfaceHolder = cameraSurface.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.addCallback(this);
		// setType is deprecated and is ignored from API 11 onward.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		homeLayout.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		identifyButton.setOnClickListener(this);
		identifyModeLayout = findViewById(R.id.image_identify_mode_frame);
		identifyModeLayout.setOnClickListener(this);
		identifyIndicator = findViewById(R.id.indicator_identify);
		pestModeLayout = findViewById(R.id.pest_mode_frame);
		pestModeLayout.setOnClickListener(this);
		pestIndicator = findViewById(R.id.indicator_pest);
		pestIndicator.setVisibility(View.INVISIBLE);
		cropModeLayout = findViewById(R.id.crop_mode_frame);
		cropModeLayout.setOnClickListener(this);
		cropIndicator = findViewById(R.id.indicator_crop);
		cropIndicator.setVisibility(View.INVISIBLE);
		cropNameText = findViewById(R.id.crop_name_text);
		cropNameText.setOnClickListener(this);
		cropNameText.setVisibility(View.GONE);
		identifier = new PestClassifier(activity, context);
	}

	/**
	 * Scales uniformly so the width equals the screen width; for example, a 3000x4000 bitmap on a
	 * 1080-pixel-wide screen uses a factor of 0.36 and becomes 1080x1440.
	 */
	public final void showPreview(Bitmap bitmap) {
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		float scaleWidth = (float) screenWidth / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleWidth);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		previewImage.setImageBitmap(newBitmap);
	}

	/**
	 * Called while an album photo is shown, so the mode tabs, crop label and record link cannot be
	 * used. Camera shots do not call it.
	 */
	public void disableClicks() {
		cropModeLayout.setClickable(false);
		pestModeLayout.setClickable(false);
		identifyModeLayout.setClickable(false);
		cropNameText.setClickable(false);
		recordText.setClickable(false);
	}
	/**
	 * Undoes disableClicks; it runs on cancel and from onResume when no photo is showing.
	 */
	public void enableClicks() {
		cropModeLayout.setClickable(true);
		pestModeLayout.setClickable(true);
		identifyModeLayout.setClickable(true);
		cropNameText.setClickable(true);
		recordText.setClickable(true);
	}
	/**
	 * True only when all three permissions are granted.
	 */
	public final boolean hasPermissions() {
		return PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
				&& PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				&& PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
	}

	/**
	 * Can be called repeatedly; setting camera to null makes later calls and takePhoto return
	 * immediately.
	 */
	public final void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Compresses the bitmap, writes it as JPEG under DCIM (under DCIM/Camera when the device brand
	 * is "Xiaomi") and replaces any file with the same name. It returns null when opening or
	 * writing the file throws, and identifyImage then shows a toast.
	 */
	public File saveBitmap(Bitmap bitmap, String filename) {
		bitmap = compressBitmap(bitmap);
		String path;
		if (Build.BRAND.equals("Xiaomi")) {
			path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename;
		} else {
			path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + filename;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The media-scan broadcast makes the new file appear in the gallery.
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
		return file;
	}

	/**
	 * Shown only when a permission is missing. Cancel just closes the dialog. Confirm closes it
	 * and requests PERMISSIONS, and both outcomes close it again; a denial triggers nothing
	 * further.
	 */
	public void showPermissionDialog() {
		if (!hasPermissions()) {
			permissionDialog = new DialogHelper(context);
			View dialogLayout = permissionDialog.showConfigurableDialog(
					R.layout.layout_simple_dialog, Gravity.CENTER, true, true);
			TextView tipTv = dialogLayout.findViewById(R.id.tip);
			Button cancelDialog = dialogLayout.findViewById(R.id.cancel);
			Button confirm = dialogLayout.findViewById(R.id.confirm);
			tipTv.setText(getString(R.string.permission_dialog_text));
			cancelDialog.setOnClickListener(
					v -> {
						if (permissionDialog != null) {
							permissionDialog.dismissDialog();
						}
					});

			confirm.setOnClickListener(
					v -> {
						if (permissionDialog != null) {
							permissionDialog.dismissDialog();
						}
						PermissionRequest request = PermissionHelper.with(context).runtime().permission(PERMISSIONS);
						request.onGranted(data -> {
							if (permissionDialog != null) {
								permissionDialog.dismissDialog();
							}
						});
						request.onDenied(data -> {
							if (permissionDialog != null) {
								permissionDialog.dismissDialog();
							}
						});
						request.start();
					});
		}
	}

	/**
	 * Converts the display rotation to degrees and combines it with the sensor orientation of
	 * camera 0. For a back camera with orientation 90, display rotation 0 gives (90 - 0 + 360) %
	 * 360 = 90, and rotation 90 gives 0.
	 */
	public int getCameraRotation() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(0, cameraInfo);
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		int degree = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				break;
			case Surface.ROTATION_90:
				degree = 90;
				break;
			case Surface.ROTATION_180:
				degree = 180;
				break;
			case Surface.ROTATION_270:
				degree = 270;
				break;
		}
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front-facing camera: the result is mirrored. Example: orientation 270,
			// display rotation 90 gives (360 - 0) % 360 = 0.
			return (360 - ((cameraInfo.orientation + degree) % 360)) % 360;
		} else {
			return ((cameraInfo.orientation - degree) + 360) % 360;
		}
	}

	/**
	 * Builds a new dialog on every call with a fixed list of six crops. Tapping one stores it in
	 * cropName, shows it on cropNameText and closes the dialog. Closing without a choice keeps the
	 * previous cropName, which may still be empty.
	 */
	public void showCropPicker() {
		DialogHelper cropPickerDialog = new DialogHelper(context);
		View dialog = cropPickerDialog.showMessageDialog(
				R.layout.layout_picker_view, R.style.CommonDialogStyle, Gravity.TOP, R.string.crop_type_search_hint, false);

		RelativeLayout close = dialog.findViewById(R.id.cancel_layout);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropPickerDialog.dismissDialog();
			}
		});
		RecyclerView cropListView = dialog.findViewById(R.id.indicator_crop_select);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		cropListView.setLayoutManager(layoutManager);
		List<String> list = new ArrayList<>();
		list.add("水稻");
		list.add("小麦");
		list.add("番茄");
		list.add("辣椒");
		list.add("梨桃");
		list.add("人参");
		TextViewAdapter adapter = new TextViewAdapter(context, list);
		cropListView.setAdapter(adapter);
		adapter.setListener(new TextViewAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				cropName = list.get(position);
				cropNameText.setText(cropName);
				cropPickerDialog.dismissDialog();
			}
		});
	}

	/**
	 * Both the home frame and the back key come here, so leaving this screen always starts
	 * HomeMenuActivity and finishes this one.
	 */
	public void goHome() {
		startActivity(new Intent(context, HomeMenuActivity.class));
		finish();
	}

	/**
	 * Reverses the layout switch made by takePhoto and onActivityResult. Making cameraSurface
	 * visible again lets its surface be recreated, which reopens the camera through
	 * surfaceCreated.
	 */
	public void showCameraPreview() {
		photoLayout.setVisibility(View.GONE);
		previewImage.setVisibility(View.INVISIBLE);
		cameraLayout.setVisibility(View.VISIBLE);
		homeLayout.setVisibility(View.VISIBLE);
		cameraSurface.setVisibility(View.VISIBLE);
	}

	/**
	 * Each mode case leaves exactly one indicator visible and shows the crop label only in mode 3.
	 * Choosing crop mode opens the crop picker at once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.take_photo_btn:
				// Cleared before capturing so that identifyImage saves the new photoBitmap instead
				// of reading imagePath.
				fromAlbum = false;
				takePhoto();
				break;
			case R.id.cancel_btn:
				enableClicks();
				showCameraPreview();
				break;
			case R.id.identify_record:
				startActivity(new Intent(activity, DiseasesAndInsectPestsRecordActivity.class));
				break;
			case R.id.pest_mode_frame:
				cropNameText.setVisibility(View.GONE);
				identifyIndicator.setVisibility(View.INVISIBLE);
				pestIndicator.setVisibility(View.VISIBLE);
				cropIndicator.setVisibility(View.INVISIBLE);
				recognizeMode = 2;
				break;
			case R.id.crop_mode_frame:
				cropNameText.setVisibility(View.VISIBLE);
				identifyIndicator.setVisibility(View.INVISIBLE);
				pestIndicator.setVisibility(View.INVISIBLE);
				cropIndicator.setVisibility(View.VISIBLE);
				recognizeMode = 3;
				showCropPicker();
				break;
			case R.id.return_home_menu_frame:
				goHome();
				break;
			case R.id.crop_name_text:
				showCropPicker();
				break;
			case R.id.image_identify_mode_frame:
				cropNameText.setVisibility(View.GONE);
				identifyIndicator.setVisibility(View.VISIBLE);
				pestIndicator.setVisibility(View.INVISIBLE);
				cropIndicator.setVisibility(View.INVISIBLE);
				recognizeMode = 1;
				break;
			case R.id.image_album_view:
				// Set before the album opens, because the picked image only arrives later in
				// onActivityResult.
				fromAlbum = true;
				photoHelper.openAlbum();
				break;
			case R.id.identify_btn:
				identifyImage();
				break;
			default:
				break;
		}
	}

	/**
	 * Ties the camera's lifetime to the preview surface: it opens here and is released in
	 * surfaceDestroyed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Both picker request codes are handled alike. The photo layout is shown, the mode controls
	 * are disabled, the image is loaded into previewImage, and photoBitmap is decoded from the
	 * same path. A non-OK result with request code 33 returns to the camera preview.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PictureConfig.CHOOSE_REQUEST:
				case PictureConfig.REQUEST_CAMERA:
					List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
					// Runs once, so only the first selected item is used. Above Android P it takes
					// the item's Q-specific path, otherwise its plain path.
					for (int i = 0; i < 1; i++) {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
							imagePath = selectList.get(i).getAndroidQToPath();
						} else {
							imagePath = selectList.get(i).getPath();
						}
					}
					photoLayout.setVisibility(View.VISIBLE);
					tipText.setVisibility(View.GONE);
					cameraLayout.setVisibility(View.GONE);
					homeLayout.setVisibility(View.GONE);
					previewImage.setVisibility(View.VISIBLE);
					cameraSurface.setVisibility(View.INVISIBLE);
					disableClicks();
					ImageLoaderUtil.loadUrlImage(context, imagePath, previewImage);
					photoBitmap = BitmapFactory.decodeFile(imagePath);
					break;
			}
		} else if (requestCode == 33) {
			showCameraPreview();
		}
	}

	/**
	 * setContentView must come before initView, which binds views from the by_zl layout.
	 * photoHelper is created before initView, because the album button later depends on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.by_zl);
		photoHelper = new PhotoPickerHelper(activity);
		new StatusBarHelper(activity).setWhiteStatusBar();
		showPermissionDialog();
		kv = MMKV.mmkvWithID("measurement");
		kv.decodeString("api_token", "");
		getIntent().getIntExtra("Rotation_angle", 0);
		initView();
		ActivityReporter.reportActivity(activity);
	}

	/**
	 * Stops the location client only when one was assigned, then releases the camera in case
	 * surfaceDestroyed has not run.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		releaseCamera();
	}

	/**
	 * Handles the back key itself, sending the user home instead of just finishing this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-enables the controls only when no photo preview is showing, so an album photo keeps them
	 * locked after returning from another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (previewImage.getVisibility() == View.GONE || previewImage.getVisibility() == View.INVISIBLE) {
			enableClicks();
		}
	}
}
