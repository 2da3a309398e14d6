package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;

import com.aliyun.sls.android.producer.LogProducerException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;

import app.api.FarmApi;
import app.helper.SlsLogger;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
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

public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    public TextView areaText2;
    public String pendingOwner;
    public RecyclerView chooseRecyclerView;
    public LinearLayout filterPanel;
    public TextView countText;
    public ImageView clearIcon;
    public EditText searchEdit;
    public String farmName;
    public RecyclerView groupRecycler;
    public MyFarmChooseGroupAdapter groupAdapter;
    public LinearLayoutManager linearLayoutManager;
    public SlsLogger dataLoader;
    public MyFarmChooseAdapter farmAdapter;
    public LinearLayoutManager cityLayoutManager;
    public MyFarmServiceTaskChoosePeopleAdapter peopleAdapter;
    public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
    public SharedPreferences prefs;
    public TextView hintText;
    public TextView cityAdapter;
    public String farmId;
    public TextView cityTextView;
    public String apiToken;
    public EditText areaEdit;
    public TextView cancelText;
    public TextView districtAdapterItems;
    public LinearLayout bottomLayout;
    public String selectedIds2;
    public String chosenName;
    public RelativeLayout bottomBar;
    public TextView acreageText;
    public LinearLayout groupLayout;
    public ApiTaskList.DataDataBean currentTask;
    public LinearLayout cropLayout;
    public TextView modeText;
    public TextView dateText;
    public TextView groupText;
    public RecyclerView placeRecycler;
    public MyFarmChoosePlaceListAdapter placeAdapter2;
    public String cropName2;
    public LinearLayout cityLayout2;
    public String groupId;
    public String dialogTitle;
    public String lastChosenName;
    public RadioButton radioButton;
    public String chosenIds;
    public String baseUrl = "https://api.landservice.example";
    public String keyword = "";
    public List<LatLng> allPoints = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public Context context = this;
    public String filterKeyword = "";
    public int pageNum = 1;
    public List<ApiMyFarmChoose> modeList = new ArrayList<>();
    public List<ApiMyFarmChoose> chosenFarmOptions = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList<>();
    public List<ApiMyFarmChoose> peopleChoices = new ArrayList<>();
    public List<ApiMyFarmChoose> filteredMachines = new ArrayList<>();
    public List<ApiMyFarmChoose> farmList = new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();
    public String cropName = "";
    public String groupName2 = "";
    public List<ApiFarmPlaceArea> placeAreas = new ArrayList<>();
    public String groupKeyword = "";
    public boolean allChosen = false;
    public List<ApiTaskInfo.DataDataBean.MemberDataDataBean> members = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList2 = new ArrayList<>();
    public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materials = new ArrayList<>();

    /**
     * Deletes the group on the server and, only when the reply code is 1, reloads the group list;
     * a failed call leaves the list as it is.
     */
    public void deleteFarmGroup(String groupId) {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://api.landservice.example", true).create(FarmApi.class);
        apiService.deleteFarmGroup(apiToken, groupId).enqueue(new Callback<ApiSetFarmGroupDel>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroupDel> call, Response<ApiSetFarmGroupDel> response) {
                if (response.body().getCode() == 1) {
                    reloadFarmGroups(FarmServiceTaskMapPageActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ApiSetFarmGroupDel> call, Throwable t) {
            }
        });
    }

    public void saveGroupByFarm() {
        FarmApi apiService = RetrofitFactory.createRetrofit("https://api.landservice.example", false).create(FarmApi.class);
        // Drops one leading comma only, so ",a.jpg,b.jpg" becomes "a.jpg,b.jpg". An empty string
        // is left alone by the length check.
        if (filterKeyword.length() > 0 && filterKeyword.substring(0, 1).equals(",")) {
            filterKeyword = filterKeyword.substring(1, filterKeyword.length());
        }
        // Sends farmId with the comma-joined string in filterKeyword.
        apiService.setFarmImage(apiToken, farmId, filterKeyword).enqueue(new Callback<ApiSetGroupByFarm>() {
            @Override
            public void onResponse(Call<ApiSetGroupByFarm> call, Response<ApiSetGroupByFarm> response) {
                // This reply code is compared as the int 1, while the upload reply compares the
                // string "1".
                if (response.body().getCode() == 1) {
                    getOverlayHelper(FarmServiceTaskMapPageActivity.this).refresh();
                    setSubmitting(FarmServiceTaskMapPageActivity.this, true);
                    showPhotos(getSelectedIds(FarmServiceTaskMapPageActivity.this), getFarmRecycler(FarmServiceTaskMapPageActivity.this), false);
                }
            }

            @Override
            public void onFailure(Call<ApiSetGroupByFarm> call, Throwable t) {
            }
        });
    }

    /**
     * Inputs that are not regular files, such as directories or missing paths, are skipped with no
     * upload.
     */
    public void uploadPhoto(File file) {
        if (file.isFile()) {
            // Compress the photo and copy its EXIF data onto the compressed file before uploading it
            ExifInterface oldExif;
            ExifInterface newExif;
            try {
                // Every attribute is read from the source file before compressImageFile replaces
                // file. The copy below writes these saved values onto the new file.
                oldExif = new ExifInterface(file.toString());
                String orientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                String datetime = oldExif.getAttribute(ExifInterface.TAG_DATETIME);
                String make = oldExif.getAttribute(ExifInterface.TAG_MAKE);
                String model = oldExif.getAttribute(ExifInterface.TAG_MODEL);
                String flag = oldExif.getAttribute(ExifInterface.TAG_FLASH);
                String width = oldExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String length = oldExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                String exposureTime = oldExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                String fNumber = oldExif.getAttribute(ExifInterface.TAG_F_NUMBER);
                String iso = oldExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                String latValue = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String lngValue = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String latRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String lngRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // From here on, file refers to the compressed result, so the upload below sends it
                // and not the original.
                file = ImageLoaderUtil.compressImageFile(context, file, 1000);
                newExif = new ExifInterface(file.toString());
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                newExif.setAttribute(ExifInterface.TAG_DATETIME, datetime);
                newExif.setAttribute(ExifInterface.TAG_MAKE, make);
                newExif.setAttribute(ExifInterface.TAG_MODEL, model);
                newExif.setAttribute(ExifInterface.TAG_FLASH, flag);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, width);
                newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, length);
                newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                newExif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, iso);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latValue);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lngValue);
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef);
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngRef);
                // Writes the copied attributes into the compressed file in place, so the uploaded
                // bytes carry them.
                newExif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MultipartBody.Part body1 = MultipartBody.Part.createFormData("api_token", apiToken);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body2 = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            FarmApi apiService = RetrofitFactory.createRetrofit("https://api.landservice.example", false).create(FarmApi.class);
            // file is reassigned above, so the callback needs this effectively final copy to
            // capture it.
            File photo = file;
            apiService.uploadImage(body1, body2).enqueue(new Callback<ApiSetImage>() {
                @Override
                public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> response) {
                    if (response.body().getCode().equals("1")) {
                        // Each successful upload appends "," plus the returned image path. A list
                        // that started empty therefore begins with a comma.
                        setKeyword(FarmServiceTaskMapPageActivity.this, getKeyword(FarmServiceTaskMapPageActivity.this) + "," + response.body().getData().getImage());
                        Bitmap bitmap = BitmapFactory.decodeFile(photo.toString());
                        // The last path segment becomes the local file name, so "up/2/c.jpg" saves
                        // as "c.jpg". A path with no slash is used whole.
                        String[] split = response.body().getData().getImage().split("/");
                        ImageLoaderUtil.saveBitmap(getAppContext(FarmServiceTaskMapPageActivity.this), bitmap, split[split.length - 1], "/take_photo/");
                        // Counts successful uploads only. A failed upload does not advance this
                        // counter.
                        setPageSize(FarmServiceTaskMapPageActivity.this, getPageSize(FarmServiceTaskMapPageActivity.this) + 1);

                        // The refresh and saveGroupByFarm run only when the counter equals
                        // getPageIndex. They therefore fire once, after the matching number of
                        // uploads, and not once per photo.
                        if (getPageIndex(FarmServiceTaskMapPageActivity.this) == getPageSize(FarmServiceTaskMapPageActivity.this) && getOverlayHelper(FarmServiceTaskMapPageActivity.this) != null) {
                            getOverlayHelper(FarmServiceTaskMapPageActivity.this).refresh();
                            saveGroupByFarm();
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
     * Binds the group list to groupRecycler and restores earlier choices before showing it.
     */
    public final void initGroupList(List<ApiGetFarmGroupList.DataBean> list) {
        cityLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(cityLayoutManager);
        groupAdapter = new MyFarmChooseGroupAdapter(list, this);
        groupRecycler.setAdapter(groupAdapter);
        // Copies isChoose from selectedGroups onto list entries with the same id, so reopening the
        // list keeps earlier ticks.
        if (selectedGroups != null && selectedGroups.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < selectedGroups.size(); j++) {
                    if (list.get(i).getId().equals(selectedGroups.get(j).getId()) || Objects.equals(list.get(i).getId(), selectedGroups.get(j).getId())) {
                        list.get(i).isChoose = selectedGroups.get(j).isChoose;
                    }
                }
            }
        }
        // Called after the flags are copied so the first draw shows the restored ticks.
        groupAdapter.notifyDataSetChanged();
        groupAdapter.setListener(new MyFarmChooseGroupAdapter.OnGroupActionListener() {
            @Override
            public void onItemChoose(int position, boolean isChecked) {
                if (isChecked) {
                    // The group choice list is only kept in step 5. In other steps only the item's
                    // own isChoose flag changes.
                    if (getCurrentStep(FarmServiceTaskMapPageActivity.this) == 5) {
                        getGroupChoices(FarmServiceTaskMapPageActivity.this).add(list.get(position));
                    }

                } else {
                    if (getCurrentStep(FarmServiceTaskMapPageActivity.this) == 5) {
                        getGroupChoices(FarmServiceTaskMapPageActivity.this).remove(list.get(position));
                    }
                }
                list.get(position).isChoose = isChecked;

                // The select-all radio is on only while every group is chosen. Unticking any one
                // group turns it off.
                if (getGroupChoices(FarmServiceTaskMapPageActivity.this).size() == getFarmGroups(FarmServiceTaskMapPageActivity.this).size()) {
                    getSelectRadio(FarmServiceTaskMapPageActivity.this).setChecked(true);
                } else {
                    getSelectRadio(FarmServiceTaskMapPageActivity.this).setChecked(false);
                }
                getGroupAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
            }

            @Override
            public void onDelete(int position) {
                applyFilter(FarmServiceTaskMapPageActivity.this, position);
            }

            @Override
            public void onEdit(int position) {
                // Opens the edit dialog with the name, id and colour of the group at this
                // position.
                showGroupDialog("分组编辑", ((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskMapPageActivity.this).get(position)).getName(), ((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskMapPageActivity.this).get(position)).getId(), false, ((ApiGetFarmGroupList.DataBean) getFarmGroups(FarmServiceTaskMapPageActivity.this).get(position)).getColor());
            }
        });
    }

    public final void updateTaskSummary() {
        // With no task loaded, every label keeps its current text.
        if (currentTask == null) return;
        // Zero counts and empty strings leave the label untouched rather than writing "0" or blank
        // text.
        if (members.size() > 0) countText.setText(members.size() + "个人");
        if (machineList2.size() > 0) hintText.setText(machineList2.size() + "台机器");
        if (materials.size() > 0) cityAdapter.setText(materials.size() + "种物料");
        if (!TextUtils.isEmpty(cropName2)) cityTextView.setText(cropName2);
        if (!TextUtils.isEmpty(dialogTitle)) acreageText.setText(dialogTitle);
        if (!TextUtils.isEmpty(groupId)) areaEdit.setText(groupId);
        if (!TextUtils.isEmpty(lastChosenName)) cancelText.setText(lastChosenName);
        if (!TextUtils.isEmpty(chosenIds)) districtAdapterItems.setText(chosenIds);
    }

    /**
     * The logger is created on first use. If initProducer throws, the instance is still kept and
     * used for this and later calls.
     */
    public void trackEvent(String eventType, String eventName) {
        // Preference values that are missing fall back to "0" for ids and "normal" for the
        // channel.
        String userId = prefs.getString("user_id", "0");
        if (dataLoader == null) {
            dataLoader = new SlsLogger();
            try {
                dataLoader.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String devicesId = prefs.getString("channel_name", "normal");
        String registrationId = prefs.getString("registrationId_not", "0");
        dataLoader.sendMethodLog(registrationId, userId, eventType, eventName, devicesId);
    }

    /**
     * Same as trackEvent, but the event type is always "SHARE_EVENT".
     */
    public void trackShare(String eventName) {
        if (dataLoader == null) {
            dataLoader = new SlsLogger();
            try {
                dataLoader.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }

        String userId = prefs.getString("user_id", "0");
        String devicesId = prefs.getString("channel_name", "normal");
        String registrationId = prefs.getString("registrationId_not", "0");
        String eventType = "SHARE_EVENT";
        dataLoader.sendMethodLog(registrationId, userId, eventType, eventName, devicesId);

    }

    // position selects the list kind: 2 mode, 3 crop, 4 other choices
    public final void initChooseList(List<ApiMyFarmChoose> list, int position) {
        linearLayoutManager = new LinearLayoutManager(this);
        // Reuses groupRecycler, so this replaces whatever adapter initGroupList put there.
        groupRecycler.setLayoutManager(linearLayoutManager);
        farmAdapter = new MyFarmChooseAdapter(list, this);
        groupRecycler.setAdapter(farmAdapter);
        farmAdapter.setListener(new MyFarmChooseAdapter.OnItemChooseListener() {
            @Override
            public void onItemChoose(int position2, boolean isChecked) {
                if (isChecked) {
                    // Choosing a mode sets the label and stores the id and name together.
                    // Unticking resets all three.
                    if (position == 2) {
                        getPeopleOptions(FarmServiceTaskMapPageActivity.this).add(list.get(position2));
                        getAreaLabel(FarmServiceTaskMapPageActivity.this).setText(list.get(position2).name);
                        setFarmKeyword(FarmServiceTaskMapPageActivity.this, list.get(position2).id);
                        setSelectedFarmMode(FarmServiceTaskMapPageActivity.this, list.get(position2).name);
                    } else if (position == 3) {
                        getMaterialOptions(FarmServiceTaskMapPageActivity.this).add(list.get(position2));
                        getAreaTitle(FarmServiceTaskMapPageActivity.this).setText(list.get(position2).name);
                        setTypeFilter(FarmServiceTaskMapPageActivity.this, list.get(position2).name);
                        setFarmNameFilter(FarmServiceTaskMapPageActivity.this, list.get(position2).id);
                    } else if (position == 4) {
                        getMachineOptions(FarmServiceTaskMapPageActivity.this).add(list.get(position2));
                    }
                } else {
                    if (position == 2) {
                        getPeopleOptions(FarmServiceTaskMapPageActivity.this).remove(list.get(position2));
                        // "模式" and "作物" are the placeholder labels shown when nothing is chosen.
                        getAreaLabel(FarmServiceTaskMapPageActivity.this).setText("模式");
                        setFarmKeyword(FarmServiceTaskMapPageActivity.this, "");
                        setSelectedFarmMode(FarmServiceTaskMapPageActivity.this, "");
                    } else if (position == 3) {
                        getMaterialOptions(FarmServiceTaskMapPageActivity.this).remove(list.get(position2));
                        getAreaTitle(FarmServiceTaskMapPageActivity.this).setText("作物");
                        setTypeFilter(FarmServiceTaskMapPageActivity.this, "");
                        setFarmNameFilter(FarmServiceTaskMapPageActivity.this, "");
                    } else if (position == 4) {
                        getMachineOptions(FarmServiceTaskMapPageActivity.this).remove(list.get(position2));
                    }
                }
                // Single choice. Every other item is cleared, and the tapped item stays chosen
                // only if it was checked. After an untick, nothing is chosen.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position2 && isChecked) {
                        list.get(i).isChoose = true;
                    } else {
                        list.get(i).isChoose = false;
                    }
                }
                getFarmAdapter(FarmServiceTaskMapPageActivity.this).notifyDataSetChanged();
                // After any change, both zoom buttons are deselected, the city panel is hidden,
                // and the map page is reloaded.
                getZoomInButton(FarmServiceTaskMapPageActivity.this).setSelected(false);
                getZoomOutButton(FarmServiceTaskMapPageActivity.this).setSelected(false);
                getCityPanel(FarmServiceTaskMapPageActivity.this).setVisibility(View.GONE);
                refreshMapPage(FarmServiceTaskMapPageActivity.this);
            }
        });
    }
}
