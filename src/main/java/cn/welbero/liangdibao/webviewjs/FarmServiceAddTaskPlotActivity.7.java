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
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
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

public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {
    public ImageView farmIconView;
    public LinearLayout cityPanel;
    public TextView areaText;
    public ImageView contentTabIcon;
    public String selectedPlaceCode;
    public String searchKeyword;
    public RecyclerView farmRecycler;
    public MyFarmChooseGroupAdapter groupAdapter;
    public LinearLayoutManager farmLayoutManager;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public MyFarmChooseAdapter adapter;
    public LinearLayoutManager groupLayoutManager;
    public MMKV kvStore;
    public SlsLogger locationHelper;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public TextView placeLabelText;
    public TextView placeValueText;
    public TextView cityValueText;
    public String farmId;
    public EditText searchEditText;
    public String plotName;
    public TextView cityLabelText;
    public TextView districtValueText;
    public TextView confirmButton;
    public String currentTag;
    public ImageView clearIcon;
    public TextView areaNameText;
    public ApiTaskList.DataDataBean currentTask;
    public TextView machineCountText;
    public TextView cityText;
    public TextView selectedText;
    public RecyclerView recyclerView;
    public MyFarmChoosePlaceListAdapter placeListAdapter;
    public String endTime;
    public LinearLayout machineListLayout;
    public String lastFarmName;
    public String lastGroupName;
    public String statusCode;
    public String lastFarmId;
    public RadioButton allGroupsRadio;
    public String endDateText;
    public RecyclerView choiceList;
    /**
     * Not read by the calls in this class, which each pass their own URL literal.
     */
    public String baseUrl = "https://farm-api.example";
    public String farmGroupId = "";
    public List<LatLng> plotPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Kept as a field so callbacks and helpers can reach the activity as a Context.
     */
    public Context context = this;
    public String selectedFarmId = "";
    /**
     * Read through getChooseMode; group add and remove in showFarmGroups happen only when it
     * equals 5.
     */
    public int chooseMode = 1;
    public List<ApiMyFarmChoose> allFarmChooseList = new ArrayList<>();
    public List<ApiMyFarmChoose> chosenFarms = new ArrayList<>();
    public List<ApiMyFarmChoose> personChoices = new ArrayList<>();
    public List<ApiMyFarmChoose> pendingFarms = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedFarms = new ArrayList<>();
    public List<ApiMyFarmChoose> checkedPlaces = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
    /**
     * Starts empty rather than null, so string comparisons on it are always safe to call.
     */
    public String oldCity = "";
    public boolean allGroupsChosen = false;
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> members = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machines = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList2 = new ArrayList<>();

    /**
     * Saves a group with the given name, id and color. On code 1 it closes the dialog and
     * refreshes the places. Otherwise, or on failure, it makes v clickable again so the user can
     * retry.
     */
    public void saveFarmGroup(String str, DialogHelper dialogHelper, View v, String id, String color) {

        FarmApi apiService = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);

        Call<ApiSetFarmGroup> call = apiService.setFarmGroup(this.plotName, str, id, color);
        call.enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                ApiSetFarmGroup result = response.body();
                if (result.getCode() == 1) {
                    dialogHelper.dismissDialog();
                    FarmServiceAddTaskPlotActivity.refreshPlaces(FarmServiceAddTaskPlotActivity.this);
                } else {
                    v.setClickable(true);
                }

            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                v.setClickable(true);

            }
        });
    }

    /**
     * Deletes the group with this id and refreshes the places only on code 1. A non-1 code or a
     * failed call leaves the list as it was.
     */
    public void removeFarmGroup(String id) {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://farm-api.example", true).create(FarmApi.class);

        Call<ApiSetFarmGroupDel> call = apiService.deleteFarmGroup(plotName, id);
        call.enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                ApiSetFarmGroupDel result = response.body();
                if (result.getCode() == 1) {
                    FarmServiceAddTaskPlotActivity.refreshPlaces(FarmServiceAddTaskPlotActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the selected id list for farmId and, on code 1, closes the dialog, marks the groups as
     * applied and redraws the photo list with the flag false. A failed call is ignored.
     */
    public void bindGroupsToFarm() {

        FarmApi apiService = RetrofitFactory.createRetrofit("https://farm-api.example", false).create(FarmApi.class);
        // drop the leading comma of the joined id list
        if (selectedFarmId.length() > 0 && selectedFarmId.substring(0, 1).equals(",")) {
            // For example ",12,15" becomes "12,15". Only one leading comma is removed, and the
            // field itself is rewritten, so a later call sees the trimmed value.
            selectedFarmId = selectedFarmId.substring(1, selectedFarmId.length());
        }
        Call<ApiSetGroupByFarm> call = apiService.setFarmImage(plotName, farmId, selectedFarmId);
        call.enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                ApiSetGroupByFarm result = response.body();

                if (result.getCode() == 1) {
                    FarmServiceAddTaskPlotActivity.getDialogHelper(FarmServiceAddTaskPlotActivity.this).dismissDialog();
                    FarmServiceAddTaskPlotActivity.setGroupsApplied(FarmServiceAddTaskPlotActivity.this, true);
                    FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                    activity.showPhotos(FarmServiceAddTaskPlotActivity.getPhotoList(activity),
                            FarmServiceAddTaskPlotActivity.getRecyclerView(FarmServiceAddTaskPlotActivity.this), false);

                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {

            }
        });
    }

    /**
     * Does nothing for a path that is not a regular file: no upload happens and the uploaded count
     * is not advanced.
     */
    public void uploadPhoto(File file) {

        if (file.isFile()) {

            // Starts as the original file, so if the EXIF read throws before compression the
            // original is uploaded; if it throws after, the compressed file is uploaded without
            // its copied tags.
            File file1 = file;

            // compress the photo and carry its EXIF data over to the compressed file
            try {
                String orientation = "";
                String datetime = "";
                String make = "";
                String model = "";
                String flash = "";
                String imagewidth = "";
                String imageheight = "";
                String exposure = "";
                String aperture = "";
                String iso = "";


                // The tags must be read from the original before compressing, because they are
                // then written onto whatever file compressImageFile returns.
                ExifInterface exifInterface = new ExifInterface(file.toString());


                orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                imagewidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                imageheight = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                exposure = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                aperture = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                iso = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                //经纬度
                String LATITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String LONGITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String LATITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String LONGITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);


                // The size argument of 1000 is passed as is to compressImageFile; from here on
                // file1 refers to the compressed file, not the one passed in.
                file1 = ImageLoaderUtil.compressImageFile(context, file, 1000);


                ExifInterface exifInterface2 = new ExifInterface(file1.toString());

                exifInterface2.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exifInterface2.setAttribute(ExifInterface.TAG_DATETIME, datetime);
                exifInterface2.setAttribute(ExifInterface.TAG_MAKE, make);
                exifInterface2.setAttribute(ExifInterface.TAG_MODEL, model);
                exifInterface2.setAttribute(ExifInterface.TAG_FLASH, flash);
                exifInterface2.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imagewidth);
                exifInterface2.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageheight);
                exifInterface2.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposure);
                exifInterface2.setAttribute(ExifInterface.TAG_F_NUMBER, aperture);
                exifInterface2.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iso);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LATITUDE, LATITUDE);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, LONGITUDE);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_REF);
                exifInterface2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_REF);
                // Nothing is written to the compressed file until saveAttributes runs, so the set
                // calls above have no effect without it.
                exifInterface2.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            MultipartBody.Part dataPart = MultipartBody.Part.createFormData("api_token", this.plotName);

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", file1.getName(), requestFile);

            // The callback can only capture an effectively final local, and file1 is reassigned
            // above, so its final value is copied here.
            File finalFile = file1;
            FarmApi uploadService = RetrofitFactory.createRetrofit("https://farm-api.example", false).create(FarmApi.class);
            Call<ApiSetImage> uploadCall = uploadService.uploadImage(dataPart, image);

            uploadCall.enqueue(new Callback<ApiSetImage>() {

                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    ApiSetImage result = response.body();
                    // This response code is compared as the string "1", while the other calls in
                    // this class compare an int code with 1.
                    if (result.getCode().equals("1")) {
                        // Each successful upload appends a comma and the returned server path, so
                        // starting from "" two uploads give ",p1,p2".
                        FarmServiceAddTaskPlotActivity.setPhotoNames(FarmServiceAddTaskPlotActivity.this,
                                FarmServiceAddTaskPlotActivity.getPhotoNames(FarmServiceAddTaskPlotActivity.this) + ","
                                + response.body().getData().getImage());

                        Bitmap bitmap = BitmapFactory.decodeFile(finalFile.toString());

                        // The local copy is named after the last path segment of the server path,
                        // so "img/x/abc.jpg" is saved as "abc.jpg" under "/take_photo/".
                        String[] strings = response.body().getData().getImage().split("/");

                        ImageLoaderUtil.saveBitmap(FarmServiceAddTaskPlotActivity.getActivityContext(FarmServiceAddTaskPlotActivity.this),
                                bitmap, strings[strings.length - 1], "/take_photo/");

                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        // Only successful uploads are counted. A failed call or a code other than
                        // "1" leaves the count short, and the step below is skipped for that
                        // batch.
                        FarmServiceAddTaskPlotActivity.setUploadedCount(activity, FarmServiceAddTaskPlotActivity.getUploadedCount(activity) + 1);
                        // Groups are bound only once the count of successful uploads equals the
                        // photo count and a dialog helper is present.
                        if (FarmServiceAddTaskPlotActivity.getPhotoCount(FarmServiceAddTaskPlotActivity.this)
                                == FarmServiceAddTaskPlotActivity.getUploadedCount(FarmServiceAddTaskPlotActivity.this)
                                && FarmServiceAddTaskPlotActivity.getDialogHelper(FarmServiceAddTaskPlotActivity.this) != null) {
                            FarmServiceAddTaskPlotActivity.getDialogHelper(FarmServiceAddTaskPlotActivity.this).dismissDialog();

                            FarmServiceAddTaskPlotActivity.this.bindGroupsToFarm();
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
     * Shows the groups and carries over the isChoose flag of every previously selected group whose
     * id matches. If several match, the last one in selectedGroups wins.
     */
    public final void showFarmGroups(List<ApiGetFarmGroupList.DataBean> groups) {
        groupLayoutManager = new LinearLayoutManager(this);

        farmRecycler.setLayoutManager(groupLayoutManager);
        groupAdapter = new MyFarmChooseGroupAdapter(groups, this);
        farmRecycler.setAdapter(groupAdapter);


        if (selectedGroups != null && selectedGroups.size() != 0) {
            for (int j = 0; j < groups.size(); j++) {
                for (int i = 0; i < selectedGroups.size(); i++) {
                    if (groups.get(j).getId().equals(selectedGroups.get(i).getId()) || Objects.equals(groups.get(j).getId(), selectedGroups.get(i).getId())) {
                        groups.get(j).isChoose = selectedGroups.get(i).isChoose;
                    }
                }
            }
        }



        // Notifies the adapter after the restored flags are applied, so the first draw already
        // shows them.
        groupAdapter.notifyDataSetChanged();

        groupAdapter
                .setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
                    @Override
                    public void onItemChoose(int position, boolean check) {
                        // Only in choose mode 5 is the group added to or removed from the list
                        // returned by getAllGroupsChosen. The item's isChoose flag is updated in
                        // every mode.
                        if (check) {
                            if (FarmServiceAddTaskPlotActivity.getChooseMode(FarmServiceAddTaskPlotActivity.this) == 5) {
                                FarmServiceAddTaskPlotActivity.getAllGroupsChosen(FarmServiceAddTaskPlotActivity.this).add(groups.get(position));
                            }
                        } else {
                            if (FarmServiceAddTaskPlotActivity.getChooseMode(FarmServiceAddTaskPlotActivity.this) == 5) {
                                FarmServiceAddTaskPlotActivity.getAllGroupsChosen(FarmServiceAddTaskPlotActivity.this).remove(groups.get(position));
                            }

                        }
                        groups.get(position).isChoose = check;
                        // The "all" radio is checked only while the chosen list is the same size
                        // as the full group list, so deselecting any group clears it.
                        if (FarmServiceAddTaskPlotActivity.getAllGroupsChosen(FarmServiceAddTaskPlotActivity.this).size()
                                == FarmServiceAddTaskPlotActivity.getFarmGroups(FarmServiceAddTaskPlotActivity.this).size()) {
                            FarmServiceAddTaskPlotActivity.getAllGroupsRadio(FarmServiceAddTaskPlotActivity.this).setChecked(true);
                        } else {
                            FarmServiceAddTaskPlotActivity.getAllGroupsRadio(FarmServiceAddTaskPlotActivity.this).setChecked(false);
                        }

                        FarmServiceAddTaskPlotActivity.getGroupAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();

                    }

                    @Override
                    public void onDelete(int position) {
                        FarmServiceAddTaskPlotActivity.deleteGroupAt(FarmServiceAddTaskPlotActivity.this, position);

                    }

                    @Override
                    public void onEdit(int position) {
                        FarmServiceAddTaskPlotActivity activity = FarmServiceAddTaskPlotActivity.this;
                        // Passes false and the group's current name, id and color so the edit
                        // dialog opens prefilled for this group.
                        activity.showEditDialog(
                                "分组编辑",
                                ((ApiGetFarmGroupList.DataBean) FarmServiceAddTaskPlotActivity.getFarmGroups(activity).get(position)).getName(),
                                ((ApiGetFarmGroupList.DataBean) FarmServiceAddTaskPlotActivity.getFarmGroups(FarmServiceAddTaskPlotActivity.this)
                                        .get(position)).getId(),
                                false,
                                ((ApiGetFarmGroupList.DataBean) FarmServiceAddTaskPlotActivity.getFarmGroups(FarmServiceAddTaskPlotActivity.this)
                                        .get(position)).getColor()
                        );
                    }
                });

    }

    /**
     * Does nothing without a current task. Each view is written only when its count is above zero
     * or its text is non-empty, so otherwise it keeps its previous text.
     */
    public final void loadFarms() {
        if (currentTask != null) {
            if (members.size() > 0) {
                areaText.setText(members.size() + "个人");
            }

            if (machines.size() > 0) {
                placeLabelText.setText(machines.size() + "台机器");
            }

            if (materialList2.size() > 0) {
                placeValueText.setText(materialList2.size() + "种物料");
            }
            if (!TextUtils.isEmpty(endTime)) {
                cityValueText.setText(endTime);
            }
            if (!TextUtils.isEmpty(lastGroupName)) {
                areaNameText.setText(lastGroupName);
            }
            if (!TextUtils.isEmpty(lastFarmName)) {
                searchEditText.setText(lastFarmName);
            }
            if (!TextUtils.isEmpty(lastFarmId)) {
                cityLabelText.setText(lastFarmId);
            }
            if (!TextUtils.isEmpty(endDateText)) {
                districtValueText.setText(endDateText);
            }


        }
    }

    /**
     * Sends a method log with the stored user id, registration value and channel, defaulting to
     * "0", "0" and "normal" when a key is missing.
     */
    public void recordEvent(String userAction, String info) {

        String token = kvStore.decodeString("user_id", "0");

        // The logger is created and initialised only on first use. If initProducer throws, the
        // logger is still kept and used for this and later calls.
        if(locationHelper==null) {
            locationHelper = new SlsLogger();
            try {
                locationHelper.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String  channelId = kvStore.decodeString("channel_name", "normal");
        String mobile = kvStore.decodeString("registrationId_not", "0");

        locationHelper.sendMethodLog(mobile,token,userAction,  info, channelId);
    }

    /**
     * Same path as recordEvent, but with the fixed action "SHARE_EVENT" and the product id as the
     * info text.
     */
    public void recordShare(String product_id) {

        if(locationHelper==null) {
            locationHelper = new SlsLogger();
            try {
                locationHelper.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String token = kvStore.decodeString("user_id", "0");
        String  channelId = kvStore.decodeString("channel_name", "normal");
        String mobile = kvStore.decodeString("registrationId_not", "0");

        locationHelper.sendMethodLog(mobile,token,"SHARE_EVENT",  product_id, channelId);
    }

    /**
     * The chooser is single-select. mode 2, 3 or 4 decides which selection list and which labels a
     * tap updates, and any other mode only changes the highlight.
     */
    public final void showFarmChooser(List<ApiMyFarmChoose> choices, int mode) {
        farmLayoutManager = new LinearLayoutManager(this);
        farmRecycler.setLayoutManager(farmLayoutManager);
        adapter = new MyFarmChooseAdapter(choices, this);
        farmRecycler.setAdapter(adapter);

        adapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(int position, boolean check) {
                if (check) {
                    if (mode == 2) {
                        FarmServiceAddTaskPlotActivity.getPendingFarms(FarmServiceAddTaskPlotActivity.this).add(choices.get(position));

                        FarmServiceAddTaskPlotActivity.getFilterHint(FarmServiceAddTaskPlotActivity.this).setText(choices.get(position).name);
                        // In mode 2 the chosen item's id becomes the farm id filter, and its name
                        // is both the hint text and the selected place code.
                        FarmServiceAddTaskPlotActivity.setFarmIdFilter(FarmServiceAddTaskPlotActivity.this, choices.get(position).id);

                        FarmServiceAddTaskPlotActivity.setSelectedPlaceCode(FarmServiceAddTaskPlotActivity.this, choices.get(position).name);
                    } else if (mode == 3) {
                        FarmServiceAddTaskPlotActivity.getCheckedFarms(FarmServiceAddTaskPlotActivity.this).add(choices.get(position));

                        FarmServiceAddTaskPlotActivity.getSelectedText(FarmServiceAddTaskPlotActivity.this).setText(choices.get(position).name);

                        // In mode 3 the item's name goes to the province code and its id to the
                        // status code.
                        FarmServiceAddTaskPlotActivity.setProvinceCode(FarmServiceAddTaskPlotActivity.this, choices.get(position).name);
                        FarmServiceAddTaskPlotActivity.setStatusCode(FarmServiceAddTaskPlotActivity.this, choices.get(position).id);
                    } else if (mode == 4) {
                        FarmServiceAddTaskPlotActivity.getCheckedPlaces(FarmServiceAddTaskPlotActivity.this).add(choices.get(position));
                    }
                } else {
                    if (mode == 2) {
                        FarmServiceAddTaskPlotActivity.getPendingFarms(FarmServiceAddTaskPlotActivity.this).remove(choices.get(position));
                        // Unchecking restores the placeholder label and clears the ids, so no
                        // filter value is left behind.
                        FarmServiceAddTaskPlotActivity.getFilterHint(FarmServiceAddTaskPlotActivity.this).setText("模式");
                        FarmServiceAddTaskPlotActivity.setFarmIdFilter(FarmServiceAddTaskPlotActivity.this, "");
                        FarmServiceAddTaskPlotActivity.setSelectedPlaceCode(FarmServiceAddTaskPlotActivity.this, "");
                    } else if (mode == 3) {
                        FarmServiceAddTaskPlotActivity.getCheckedFarms(FarmServiceAddTaskPlotActivity.this).remove(choices.get(position));
                        FarmServiceAddTaskPlotActivity.getSelectedText(FarmServiceAddTaskPlotActivity.this).setText("作物");
                        FarmServiceAddTaskPlotActivity.setProvinceCode(FarmServiceAddTaskPlotActivity.this, "");
                        FarmServiceAddTaskPlotActivity.setStatusCode(FarmServiceAddTaskPlotActivity.this, "");
                    } else if (mode == 4) {
                        FarmServiceAddTaskPlotActivity.getCheckedPlaces(FarmServiceAddTaskPlotActivity.this).remove(choices.get(position));
                    }
                }
                // Clears every other item so that at most one stays marked. Unchecking the current
                // item leaves none marked.
                for (int i = 0; i < choices.size(); i++) {
                    if (i == position && check) {
                        choices.get(i).isChoose = true;
                    } else {
                        choices.get(i).isChoose = false;
                    }
                }

                FarmServiceAddTaskPlotActivity.getFarmChooseAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();

                // After any tap the tab icons are deselected and the city panel is hidden before
                // the filter state is updated.
                FarmServiceAddTaskPlotActivity.getFarmIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);
                FarmServiceAddTaskPlotActivity.getContentTabIcon(FarmServiceAddTaskPlotActivity.this).setSelected(false);

                FarmServiceAddTaskPlotActivity.getCityPanel(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);

                FarmServiceAddTaskPlotActivity.updateFilterState(FarmServiceAddTaskPlotActivity.this);

            }
        });
    }
}
