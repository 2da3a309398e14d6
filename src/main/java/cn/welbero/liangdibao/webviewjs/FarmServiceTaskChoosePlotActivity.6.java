package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.SlsLogger;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for picking plots for a farm service task. It edits and binds farm groups, uploads
 * photos, sends usage logs and drives the mode, crop and group filters. Most of its state lives in
 * public fields that the adapters and static accessors read and write.
 */
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {
    public RecyclerView plotRecycler;
    public ImageView backIcon;
    public LinearLayout filterLayout;
    public TextView confirmText;
    public ImageView clearIcon;
    public String extraName;
    public String dateText;
    public RecyclerView groupRecycler;
    public MyFarmChooseGroupAdapter myFarmChooseGroupAdapter;
    public LinearLayoutManager horizontalLayoutManager;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public MMKV kvStore;
    public MyFarmChooseAdapter chooseAdapter;
    public LinearLayoutManager groupLayoutManager;
    public SlsLogger locationHelper;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public TextView machineCountText;
    public RecyclerView listRecycler;
    public TextView materialCountText;
    public TextView cityHint;
    public String farmId;
    public String apiToken;
    public EditText searchInput;
    public TextView bottomText;
    public TextView areaLabel;
    public RecyclerView groupRecycler2;
    public String currentType;
    public ImageView closeIcon2;
    public TextView addressText;
    public ApiTaskList.DataDataBean taskData;
    public TextView cityText2;
    public TextView areaText2;
    public RecyclerView placeRecycler;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public String cropFilter;
    public LinearLayout llServiceExtra;
    public String defaultLocationLabel;
    public String addressDetail;
    public String searchKeyword;
    public String pageState;
    public RadioButton modeRadio2;
    public String areaValue;
    public String defaultCity;
    public String baseUrl = "https://api.farmservice.example";
    public String farmFilter = "";
    public List<LatLng> polygonPoints2 = new ArrayList<>();
    public List<LatLng> boundaryPoints = new ArrayList<>();
    public Context context = this;
    public String groupIds = "";
    public int pageNum = 1;
    public List<ApiMyFarmChoose> farmChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> cityFarmList = new ArrayList<>();
    public List<ApiMyFarmChoose> farmCityList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public List<ApiMyFarmChoose> cropList = new ArrayList<>();
    public List<ApiMyFarmChoose> areaList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> selectAllGroupList = new ArrayList<>();
    public List<ApiFarmPlaceArea> provinceAreaList = new ArrayList<>();
    public List<ApiFarmPlaceArea> chinaAreaList = new ArrayList<>();
    public String pageKeyword = "";
    public boolean isChooseAll = false;
    public List<ApiGetChinaArea.DataBean> chinaAreaFullList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> memberDataList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineDataList = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialDataList = new ArrayList<>();

    /**
     * Saves a group's name and color. On code 1 the dialog closes and the drawer is rebuilt. On
     * any other code or a network failure the button becomes clickable again so the user can
     * resubmit.
     */
    public void submitGroupEdit(String name3, DialogHelper helper3, View button, String id, String color) {
        RetrofitFactory.createRetrofit("https://api.farmservice.example", true).create(FarmApi.class).setFarmGroup(apiToken, name3, id, color)
                .enqueue(new Callback<ApiSetFarmGroup>() {
                    @Override
                    public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                        if (response.body().getCode() == 1) {
                            helper3.dismissDialog();
                            FarmServiceTaskChoosePlotActivity.initDrawer(FarmServiceTaskChoosePlotActivity.this);
                        } else {
                            button.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                        button.setClickable(true);
                    }
                });
    }

    /**
     * The drawer is rebuilt only on code 1. Other codes and network failures leave the screen
     * unchanged.
     */
    public void deleteGroup(String id) {
        RetrofitFactory.createRetrofit("https://api.farmservice.example", true).create(FarmApi.class).deleteFarmGroup(apiToken, id).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if (response.body().getCode() == 1) {
                    FarmServiceTaskChoosePlotActivity.initDrawer(FarmServiceTaskChoosePlotActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the selected group ids for farmId as one comma-joined string. On code 1 it closes the
     * dialog, marks the commit and redraws the photo list. Failures are ignored.
     */
    public void submitGroupBinding() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.farmservice.example", false).create(FarmApi.class);

        // 去掉开头多余的逗号
        if (groupIds.length() > 0 && groupIds.substring(0, 1).equals(",")) {
            groupIds = groupIds.substring(1,groupIds.length());
        }
        farmApi.setFarmImage(apiToken, farmId, groupIds).enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                if (response.body().getCode() == 1) {
                    FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this).dismissDialog();
                    FarmServiceTaskChoosePlotActivity.setCommit(FarmServiceTaskChoosePlotActivity.this, true);
                    FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                    activity.showPhotos(FarmServiceTaskChoosePlotActivity.getSelectedNames(activity), FarmServiceTaskChoosePlotActivity.getListRecycler(FarmServiceTaskChoosePlotActivity.this), false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
            }
        });

    }

    /**
     * Does nothing unless the path is a regular file. If reading or writing EXIF throws before
     * compression, compressedFile still points at the original, so the original is uploaded. If it
     * throws after compression, the compressed file is uploaded, possibly without the copied tags.
     */
    public void uploadPhoto(File photoFile) {
        if (photoFile.isFile()) {
            File compressedFile = photoFile;
            try {
                // EXIF is read from the original before compression so the same tags can be
                // written onto the compressed copy below. Tags the original lacks come back null.
                ExifInterface exif = new ExifInterface(photoFile.toString());
                String o = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String d = exif.getAttribute(ExifInterface.TAG_DATETIME);
                String md = exif.getAttribute(ExifInterface.TAG_MAKE);
                String n = exif.getAttribute(ExifInterface.TAG_MODEL);
                String f = exif.getAttribute(ExifInterface.TAG_FLASH);
                String w = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String l = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String m = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String j = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String k = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String p = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String q = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String r = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String s = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // 压缩图片
                compressedFile = ImageLoaderUtil.compressImageFile(context, photoFile, 1000);

                // 对压缩后的图片设置相同的EXIF信息
                exif = new ExifInterface(compressedFile.toString());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, o);
                exif.setAttribute(ExifInterface.TAG_DATETIME, d);
                exif.setAttribute(ExifInterface.TAG_MAKE, md);
                exif.setAttribute(ExifInterface.TAG_MODEL, n);
                exif.setAttribute(ExifInterface.TAG_FLASH, f);
                exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, w);
                exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, l);
                exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, m);
                exif.setAttribute(ExifInterface.TAG_F_NUMBER, j);
                exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, k);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, p);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, q);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, r);
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, s);
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 使用压缩后的文件创建请求体
            MultipartBody.Part v2 = MultipartBody.Part.createFormData("api_token", this.apiToken);
            RequestBody v1 = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", compressedFile.getName(), v1);
            // compressedFile is reassigned above, so it is not effectively final and the callback
            // cannot capture it. This copy is what the callback uses.
            File uploadFile = compressedFile;
            FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.farmservice.example", false).create(FarmApi.class);
            farmApi.uploadImage(v2, part).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    // This response's code is a String compared with "1". The group calls in this
                    // class compare an int code with 1.
                    if (response.body().getCode().equals("1")) {
                        // Each uploaded image path is appended after a comma. A value that starts
                        // empty becomes ",a/b.jpg" after the first upload.
                        FarmServiceTaskChoosePlotActivity.setSelectedPlot(FarmServiceTaskChoosePlotActivity.this,
                                FarmServiceTaskChoosePlotActivity.getSelectedPlot(FarmServiceTaskChoosePlotActivity.this) + ","
                                + response.body().getData().getImage());
                        Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.toString());
                        // Keeps a local copy of the uploaded bitmap under the server's file name,
                        // the last path segment. For "img/2/abc.jpg" it is saved as "abc.jpg" in
                        // "/take_photo/".
                        String[] parts = response.body().getData().getImage().split("/");
                        ImageLoaderUtil.saveBitmap(FarmServiceTaskChoosePlotActivity.getContext(FarmServiceTaskChoosePlotActivity.this), bitmap,
                                parts[parts.length - 1], "/take_photo/");

                        FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                        // Only successful uploads reach this counter. A failed upload does
                        // nothing, so it is never counted.
                        FarmServiceTaskChoosePlotActivity.setTotalCount(activity,
                                FarmServiceTaskChoosePlotActivity.getTotalCount(activity) + 1);

                        // The batch is finished once the counter equals the value from getPageNum.
                        // Only then is the dialog closed and the group binding sent, and only if
                        // the helper exists.
                        if (FarmServiceTaskChoosePlotActivity.getPageNum(FarmServiceTaskChoosePlotActivity.this)
                                == FarmServiceTaskChoosePlotActivity.getTotalCount(FarmServiceTaskChoosePlotActivity.this)
                                && FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this) != null) {
                            FarmServiceTaskChoosePlotActivity.getFarmHelper(FarmServiceTaskChoosePlotActivity.this).dismissDialog();
                            FarmServiceTaskChoosePlotActivity.this.submitGroupBinding();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiSetImage> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Puts a fresh group adapter on groupRecycler. Choices from a previous load are copied back
     * onto the new items by matching id, so selections survive a reload.
     */
    public final void setupGroupList(List<ApiGetFarmGroupList.DataBean> list) {
        LinearLayoutManager layoutManager3 = groupLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(layoutManager3);
        MyFarmChooseGroupAdapter groupAdapter = myFarmChooseGroupAdapter = new MyFarmChooseGroupAdapter(list, this);
        groupRecycler.setAdapter(groupAdapter);

        List<ApiGetFarmGroupList.DataBean> list2 = selectAllGroupList;
        if (list2 != null && list2.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < selectAllGroupList.size(); j++) {
                    if (list.get(i).getId().equals(selectAllGroupList.get(j).getId())
                    || Objects.equals(list.get(i).getId(), selectAllGroupList.get(j).getId())) {
                        list.get(i).isChoose = selectAllGroupList.get(j).isChoose;
                    }
                }
            }

        }
        // Called after restoring isChoose so the rows show the restored choices.
        myFarmChooseGroupAdapter.notifyDataSetChanged();
        myFarmChooseGroupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            @Override
            public void onItemChoose(int position, boolean isChoose) {
                if (isChoose) {
                    // The shared selection list changes only when getCurrentTab returns 5. In
                    // other tabs only the item's own flag is updated.
                    if (FarmServiceTaskChoosePlotActivity.getCurrentTab(FarmServiceTaskChoosePlotActivity.this) == 5) {
                        FarmServiceTaskChoosePlotActivity.getAllGroups(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                    }
                } else if (FarmServiceTaskChoosePlotActivity.getCurrentTab(FarmServiceTaskChoosePlotActivity.this) == 5) {
                    FarmServiceTaskChoosePlotActivity.getAllGroups(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                }
                //选择状态
                list.get(position).isChoose = isChoose;
                // modeRadio is checked exactly when the selection list and the full group list
                // have the same size.
                if (FarmServiceTaskChoosePlotActivity.getAllGroups(FarmServiceTaskChoosePlotActivity.this).size()
                        == FarmServiceTaskChoosePlotActivity.getAllGroupItems(FarmServiceTaskChoosePlotActivity.this).size()) {
                    FarmServiceTaskChoosePlotActivity.getModeRadio(FarmServiceTaskChoosePlotActivity.this).setChecked(true);
                } else {
                    FarmServiceTaskChoosePlotActivity.getModeRadio(FarmServiceTaskChoosePlotActivity.this).setChecked(false);
                }
                FarmServiceTaskChoosePlotActivity.getGroupAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
            }

            @Override
            public void onDelete(int position) {
                FarmServiceTaskChoosePlotActivity.applyIndex(FarmServiceTaskChoosePlotActivity.this, position);
            }

            @Override
            public void onEdit(int position) {
                FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                // The adapter position indexes getAllGroupItems, not list, so both must hold the
                // same items in the same order.
                activity.showGroupNameDialog("分组编辑",
                                ((ApiGetFarmGroupList.DataBean) FarmServiceTaskChoosePlotActivity.getAllGroupItems(activity).get(position)).getName(),
                                ((ApiGetFarmGroupList.DataBean) FarmServiceTaskChoosePlotActivity.getAllGroupItems(FarmServiceTaskChoosePlotActivity.this).get(position)).getId(),
                                false,
                ((ApiGetFarmGroupList.DataBean) FarmServiceTaskChoosePlotActivity.getAllGroupItems(FarmServiceTaskChoosePlotActivity.this).get(position)).getColor());
            }
        });
    }

    /**
     * Does nothing until taskData is set. Each label is written only when its count is above zero
     * or its text is non-empty, so otherwise the text already shown stays.
     */
    public final void refreshSummary() {
        if (taskData != null) {
            if (memberDataList.size() > 0) {
                confirmText.setText(memberDataList.size() + "个人");
            }
            if (machineDataList.size() > 0) {
                machineCountText.setText(machineDataList.size() + "台机器");
            }
            if (materialDataList.size() > 0) {
                materialCountText.setText(materialDataList.size() + "种物料");
            }
            if (!TextUtils.isEmpty(cropFilter)) {
                cityHint.setText(cropFilter);
            }
            if (!TextUtils.isEmpty(addressDetail)) {
                addressText.setText(addressDetail);
            }
            if (!TextUtils.isEmpty(defaultLocationLabel)) {
                searchInput.setText(defaultLocationLabel);
            }
            if (!TextUtils.isEmpty(pageState)) {
                bottomText.setText(pageState);
            }
            if (!TextUtils.isEmpty(areaValue)) {
                areaLabel.setText(areaValue);
            }
        }
    }

    /**
     * Creates the SLS logger on first use. An init failure is only printed, and the logger is
     * still kept and used. Missing MMKV keys fall back to "0" for user and device and "normal" for
     * channel.
     */
    public void logEvent(String date, String data) {
        String userId = kvStore.decodeString("user_id", "0");

        if (locationHelper == null) {
            SlsLogger logger = locationHelper = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String userType = kvStore.decodeString("channel_name", "normal");
        String deviceId = kvStore.decodeString("registrationId_not", "0");
        locationHelper.sendMethodLog(deviceId, userId, date, data, userType);

    }

    /**
     * Same lazy setup and fallbacks as logEvent, with the event name fixed to "SHARE_EVENT".
     */
    public void logShareEvent(String Data) {
        if (locationHelper == null) {
            SlsLogger logger = locationHelper = new SlsLogger();
            try {
                logger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String userId = kvStore.decodeString("user_id", "0");
        String userType = kvStore.decodeString("channel_name", "normal");
        String deviceId = kvStore.decodeString("registrationId_not", "0");

        locationHelper.sendMethodLog(deviceId, userId, "SHARE_EVENT", Data, userType);
    }

    /**
     * Shares groupRecycler with setupGroupList, so whichever ran last owns it. mode 2 updates the
     * mode filter, 3 the crop filter and 4 the group-farm list. Any other mode only changes the
     * isChoose flags.
     */
    public final void setupPlotList(List<ApiMyFarmChoose> list, int mode) {
        LinearLayoutManager layoutManager = horizontalLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(layoutManager);
        MyFarmChooseAdapter adapter = chooseAdapter = new MyFarmChooseAdapter(list, this);
        groupRecycler.setAdapter(adapter);
        chooseAdapter.setListener((position, isChoose) -> {
            //逻辑 存储到已选中
            if (isChoose) {
                // Choosing fills the label, id and name from the item. Unchoosing below restores
                // the placeholder label and clears id and name to "".
                if (mode == 2) {//模式
                    FarmServiceTaskChoosePlotActivity.getSelectedAreaList(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getAreaText(FarmServiceTaskChoosePlotActivity.this).setText(list.get(position).name);
                    FarmServiceTaskChoosePlotActivity.setModeId(FarmServiceTaskChoosePlotActivity.this, list.get(position).id);
                    FarmServiceTaskChoosePlotActivity.setModeName(FarmServiceTaskChoosePlotActivity.this, list.get(position).name);
                } else if (mode == 3) {//作物
                    FarmServiceTaskChoosePlotActivity.getSelectedCropList(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getCropLabel(FarmServiceTaskChoosePlotActivity.this).setText(list.get(position).name);
                    FarmServiceTaskChoosePlotActivity.setCropName(FarmServiceTaskChoosePlotActivity.this, list.get(position).name);
                    FarmServiceTaskChoosePlotActivity.setCropId(FarmServiceTaskChoosePlotActivity.this, list.get(position).id);
                } else if (mode == 4) {
                    FarmServiceTaskChoosePlotActivity.getSelectedGroupFarmList(FarmServiceTaskChoosePlotActivity.this).add(list.get(position));
                }
            } else {
                if (mode == 2) {//模式
                    FarmServiceTaskChoosePlotActivity.getSelectedAreaList(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getAreaText(FarmServiceTaskChoosePlotActivity.this).setText("模式");
                    FarmServiceTaskChoosePlotActivity.setModeId(FarmServiceTaskChoosePlotActivity.this, "");
                    FarmServiceTaskChoosePlotActivity.setModeName(FarmServiceTaskChoosePlotActivity.this, "");
                } else if (mode == 3) {//作物
                    FarmServiceTaskChoosePlotActivity.getSelectedCropList(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                    FarmServiceTaskChoosePlotActivity.getCropLabel(FarmServiceTaskChoosePlotActivity.this).setText("作物");
                    FarmServiceTaskChoosePlotActivity.setCropName(FarmServiceTaskChoosePlotActivity.this, "");
                    FarmServiceTaskChoosePlotActivity.setCropId(FarmServiceTaskChoosePlotActivity.this, "");
                } else if (mode == 4) {
                    FarmServiceTaskChoosePlotActivity.getSelectedGroupFarmList(FarmServiceTaskChoosePlotActivity.this).remove(list.get(position));
                }
            }
            // Single choice: every item except the chosen one is cleared. Unchoosing clears all of
            // them.
            for (int i = 0; i < list.size(); i++) {
                if (i == position && isChoose) {
                    list.get(i).isChoose = true;
                } else {
                    list.get(i).isChoose = false;
                }
            }
            FarmServiceTaskChoosePlotActivity.getChooseAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
            // A pick closes the filter panel: both icons are deselected and the layout is hidden,
            // then the area view is refreshed.
            FarmServiceTaskChoosePlotActivity.getBackIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
            FarmServiceTaskChoosePlotActivity.getClearIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
            FarmServiceTaskChoosePlotActivity.getFilterLayout(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);

            FarmServiceTaskChoosePlotActivity.refreshAreaView(FarmServiceTaskChoosePlotActivity.this);
        });
    }
}
