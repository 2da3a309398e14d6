/*
 * Manages the user's list of hardware devices: adding one from a Bluetooth LE scan or a
 * hand-filled form, renaming it, deleting it and picking which one is current, while keeping that
 * list in step with a Retrofit server API and an MMKV store. The in-memory devices list is the
 * shared state; after most changes it is written as JSON under "MyDevice", and saveCurrentDevice
 * copies the row marked "2" into the device_* keys. A successful bind or delete reloads the list
 * through fetchDeviceList, which also decides again which row is selected. onCreate must run
 * first, because it sets up the store, the API client and every view the other methods touch.
 * Leaving through fanhui writes bind_mac and change_mac for whatever screen reads them next.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MyDeviceNewAdapter;
import cn.welbero.liangdibao.util.ApiGetUserDeviceList;
import cn.welbero.liangdibao.util.ApiGetUserDeviceList.DataBean;
import cn.welbero.liangdibao.util.ApiSetUserDevice;
import cn.welbero.liangdibao.util.ApiSetUserDeviceSelect;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.LinkSpan;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows use is_select "2" for the selected device and "1" for the rest, and each list change is
 * mirrored to the "MyDevice" key so the next launch can show it without a server call.
 */
public class MyDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by startBleScan and read by setScanning, so setScanning must not run before a scan has
     * been started.
     */
    public BluetoothLeScanner bleScanner;
    public BluetoothAdapter bluetoothAdapter;
    public ScanCallback scanCallback;
    public int scanTimeout = 2000;  // 扫描时长，毫秒
    /**
     * Both context and activity simply point at this screen, for calls that need a Context or an
     * Activity.
     */
    public Context context = MyDeviceActivity.this;
    public FarmApi apiService;
    public String baseUrl = "https://api.example";
    /**
     * setupAdapter hands this list to the adapter only when it first creates it; after that it
     * just calls notifyDataSetChanged, so code later in the screen changes the list in place
     * (clear, add, remove) rather than replacing it.
     */
    public List<DataBean> devices = new ArrayList<>();
    /**
     * Filled only by fetchDeviceList, with the macs of the server rows in server order.
     */
    public List<String> macList = new ArrayList<>();
    public String apiToken;
    public MMKV kvStore;
    public LinearLayout bleScanLayout, netDeviceLayout, secondNetLayout;
    public ConstraintLayout backButton, loadingLayout;
    public RecyclerView deviceRecycler;
    public Activity activity = MyDeviceActivity.this;
    public MyDeviceNewAdapter deviceAdapter;
    public int enableBtRequestCode = 1;
    /**
     * pendingMac holds the mac of the last device the server confirmed as bound, and fanhui clears
     * it. unboundText is also read as a flag: while it keeps its initial text, the scan timeout
     * treats the scan as having found nothing.
     */
    public String pendingMac = "", boundMac, unboundText = "未绑定到硬件";
    /**
     * Created when the activity object is built, so it posts to the main thread; the scan timeout
     * runs through it.
     */
    public Handler handler = new Handler();
    /**
     * A nonzero clickStart comes from the "isClickStart" extra and blocks switching devices.
     * selectedIndex stays -1 until the row delete action records a position.
     */
    public int clickStart,selectedIndex=-1;
    public String connectBefore;  // this is mac ,in other word, this PHONE is connected with this device
    public TextView listHint;
    public ImageView adImage;
    public TextView helpText;

    public Gson gson;

    /**
     * The dialog is filled with the scanned values and can be edited before saving. Cancelling
     * hands the scan button back and hides the loading view. Confirming either rejects a mac that
     * is already in the list or appends a new row with an empty id.
     */
    public void showAddBleDeviceDialog(String BleDeviceName, String bleDeviceMac, String Sn, String type) {

        DialogHelper dialogHelper = new DialogHelper(MyDeviceActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.add_device_dialog, R.string.hardware_attr, Gravity.CENTER, R.style.UpgradeDialogTheme, false);
        EditText deviceName = dialogView.findViewById(R.id.device_name_ed);
        EditText macAddress = dialogView.findViewById(R.id.mac_address_ed);
        EditText sn = dialogView.findViewById(R.id.sn_ed);
        LinearLayout linearLayout = dialogView.findViewById(R.id.sn_linear_layout);
        deviceName.setText(BleDeviceName);
        macAddress.setText(bleDeviceMac);
        sn.setText(Sn);
        TextView cancelText = dialogView.findViewById(R.id.cancel_text);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                bleScanLayout.setClickable(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.setVisibility(View.GONE);
                // Disabled at once so that a second tap cannot add the same row twice before the
                // dialog closes.
                confirmText.setClickable(false);
                bleScanLayout.setClickable(true);
                String currentDeviceName = deviceName.getText().toString();
                String currentMacAddress = macAddress.getText().toString();
                String currentSn = sn.getText().toString();
                String is_select;
                // The first device ever added becomes the selected one ("2"). When other devices
                // exist, the new row is added unselected ("1") after the duplicate check.
                if (devices.size() == 0) {
                    is_select = "2";
                } else {
                    // 判断硬件是否保存过
                    for (int i = 0; i < devices.size(); i++) {
                        // Duplicates are found by exact string match on the mac field, so the same
                        // address written in a different letter case would pass this check.
                        if (devices.get(i).getMac().equals(currentMacAddress)) { // mac不能重复
                            showScanFailure("已保存相同硬件。");  // 如果扫码到重复的硬件，需要提示重复
                            dialogHelper.dismissDialog();
                            return;
                        }
                    }
                    is_select = "1";
                }
                // The id stays empty until a successful bind triggers fetchDeviceList, which
                // replaces the list with server rows; a failed bind removes the row again.
                devices.add(new DataBean("", currentDeviceName, currentMacAddress, currentSn, is_select, type));

                // 保存我的设备
                kvStore.encode("MyDevice", gson.toJson(devices));
                saveCurrentDevice();
                // The bind is asynchronous. setupAdapter below draws the unsaved row at once, and
                // the server callback later either reloads the list or removes the row.
                bindDeviceOnServer(currentMacAddress, currentDeviceName, type, currentSn);
                setupAdapter();  // 刷新界面
                // 修改提示语
                listHint.setVisibility(View.VISIBLE);
                helpText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Same form as the scan dialog, but it starts empty and always saves with type "NET". Both net
     * buttons are re-enabled on either action because this dialog can be opened from either one.
     */
    public void showAddNetDeviceDialog() {
        DialogHelper dialogHelper = new DialogHelper(MyDeviceActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.add_device_dialog, R.string.hardware_attr, Gravity.CENTER, R.style.UpgradeDialogTheme, false);

        EditText deviceName = dialogView.findViewById(R.id.device_name_ed);
        EditText macAddress = dialogView.findViewById(R.id.mac_address_ed);
        EditText sn = dialogView.findViewById(R.id.sn_ed);

        TextView cancelText = dialogView.findViewById(R.id.cancel_text);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                netDeviceLayout.setClickable(true);
                secondNetLayout.setClickable(true);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmText.setClickable(false);
                netDeviceLayout.setClickable(true);
                secondNetLayout.setClickable(true);
                String currentDeviceName = deviceName.getText().toString();
                String currentMacAddress = macAddress.getText().toString();
                String currentSn = sn.getText().toString();
                // 判断硬件是否保存过
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getMac().equals(currentMacAddress)) {
                        showScanFailure("已保存相同硬件。");  // 如果扫码到重复的硬件，需要提示重复
                        dialogHelper.dismissDialog();
                        return;
                    }
                }
                // A net device is always added unselected, even into an empty list, so
                // saveCurrentDevice leaves the device_* keys as they are unless another row is
                // already marked "2".
                devices.add(new DataBean("", currentDeviceName, currentMacAddress, currentSn, "1", "NET"));
                bindDeviceOnServer(currentMacAddress, currentDeviceName, "NET", currentSn);
                setupAdapter();  // 刷新界面
                // 保存我的设备
                kvStore.encode("MyDevice", gson.toJson(devices));
                saveCurrentDevice();
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * One-button notice. The cancel text and its divider are hidden, and both the confirm text and
     * the close area only dismiss the dialog.
     */
    public final void showMessageDialog(String message) {
        DialogHelper dialogHelper = new DialogHelper(MyDeviceActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.single_button_dialog, R.string.hardware_attr, Gravity.CENTER, R.style.FusionDialogTheme, false);
        TextView contentView = dialogView.findViewById(R.id.dialog_message);
        contentView.setText(message);
        TextView cancelText = dialogView.findViewById(R.id.dialog_cancel_text);
        cancelText.setVisibility(View.GONE);
        View horizontalLine = dialogView.findViewById(R.id.horizontal_line);
        horizontalLine.setVisibility(View.GONE);
        TextView confirmText = dialogView.findViewById(R.id.dialog_confirm_text);
        ConstraintLayout backClickArea = dialogView.findViewById(R.id.close_image_layout);
        backClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Same layout as showMessageDialog, but it first ends the scan state: it hides the loading
     * view and lets the scan button be pressed again. It also serves the duplicate and
     * bind-failure paths.
     */
    public void showScanFailure(String message) {
        loadingLayout.setVisibility(View.GONE);
        bleScanLayout.setClickable(true);
        DialogHelper dialogHelper = new DialogHelper(MyDeviceActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.single_button_dialog, R.string.hardware_attr, Gravity.CENTER, R.style.FusionDialogTheme, false);
        TextView contentView = dialogView.findViewById(R.id.dialog_message);
        contentView.setText(message);
        TextView cancelText = dialogView.findViewById(R.id.dialog_cancel_text);
        cancelText.setVisibility(View.GONE);
        View horizontalLine = dialogView.findViewById(R.id.horizontal_line);
        horizontalLine.setVisibility(View.GONE);
        TextView confirmText = dialogView.findViewById(R.id.dialog_confirm_text);
        ConstraintLayout backClickArea = dialogView.findViewById(R.id.close_image_layout);
        backClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /*
     * 确认对话框：action 1 重新获取设备列表，action 2 删除选中的设备
     * */
    public void showConfirmDialog(String message, int action) {
        // 清除loading效果
        loadingLayout.setVisibility(View.GONE);
        // This enables only netDeviceLayout. The scan button and the second net button keep
        // whatever clickable state they had.
        netDeviceLayout.setClickable(true);
        DialogHelper dialogHelper = new DialogHelper(MyDeviceActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.single_button_dialog, R.string.hardware_attr, Gravity.CENTER, R.style.FusionDialogTheme, false);
        TextView contentView = dialogView.findViewById(R.id.dialog_message);
        contentView.setText(message);
        TextView cancelText = dialogView.findViewById(R.id.dialog_cancel_text);
        View horizontalLine = dialogView.findViewById(R.id.horizontal_line);
        TextView confirmText = dialogView.findViewById(R.id.dialog_confirm_text);
        ConstraintLayout backClickArea = dialogView.findViewById(R.id.close_image_layout);
        backClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                // 区分功能
                if (action == 1) {
                    fetchDeviceList();   // 重新获取设备信息
                } else if (action == 2) {  // 删除设备
                    // The server delete is sent with the id before the row is removed locally,
                    // because selectedIndex stops pointing at that row once it is removed. A row
                    // with an empty id, meaning one not yet confirmed by the server, is sent with
                    // that empty id.
                    deleteDeviceOnServer(devices.get(selectedIndex).getId()); // 删除服务器上设备
                    devices.remove(selectedIndex);   // 删除本地设备
                    // If exactly one device is left it becomes the selected one, whatever it was
                    // before. Example: deleting the selected row from [A "1", B "2"] leaves [A
                    // "2"].
                    if (devices.size() == 1) {
                        devices.get(0).setIs_select("2");
                    }
                    // The device_* keys are not touched here. If the list is now empty, "[]" is
                    // saved, and the delete response then clears the device_* keys and blanks
                    // "MyDevice".
                    kvStore.encode("MyDevice", gson.toJson(devices));
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Opens the shared form with the chosen row's values, so the user can change name, mac and
     * serial.
     */
    public void showEditDeviceDialog(int which) {
        DialogHelper dialogHelper = new DialogHelper(MyDeviceActivity.this);
        View dialogView = dialogHelper.showMessageDialog(R.layout.add_device_dialog, R.string.hardware_attr, Gravity.CENTER, R.style.UpgradeDialogTheme, false);
        TextView titleView = dialogView.findViewById(R.id.add_device_title);
        EditText deviceName = dialogView.findViewById(R.id.device_name_ed);
        EditText macAddress = dialogView.findViewById(R.id.mac_address_ed);
        EditText sn = dialogView.findViewById(R.id.sn_ed);
        LinearLayout advanceSetting = dialogView.findViewById(R.id.sn_linear_layout);
        titleView.setText("修改硬件名称");

        deviceName.setText(devices.get(which).getName());
        macAddress.setText(devices.get(which).getMac());
        sn.setText(devices.get(which).getSn());
        TextView cancelText = dialogView.findViewById(R.id.cancel_text);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
                bleScanLayout.setClickable(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.setVisibility(View.GONE);
                confirmText.setClickable(false);
                bleScanLayout.setClickable(true);
                String currentDeviceName = deviceName.getText().toString();
                String currentMacAddress = macAddress.getText().toString();
                String currentSn = sn.getText().toString();
                // Type, id and the selection state come from the old row, so the rebuilt row keeps
                // its server id and its place as selected or not.
                String type = devices.get(which).getType();
                String id = devices.get(which).getId();
                String curentIsSelect = devices.get(which).getIs_select();
                String is_select;
                if (devices.size() == 0) {
                    is_select = "2";  // 如果没有设备，新加的设备，先设定为被选择的设备状态  否则直接按原来的状态
                } else {
                    is_select = curentIsSelect;
                }
                // The edited row is removed and appended at the end, so it moves to the last
                // position of devices. With the reversed layout set up in onCreate, that puts it
                // at the visual top of the list.
                devices.remove(which);
                devices.add(new DataBean(id, currentDeviceName, currentMacAddress, currentSn, is_select, type));
                // 保存我的设备
                kvStore.encode("MyDevice", gson.toJson(devices));
                saveCurrentDevice();
                // Sent with the kept id, so the server updates the existing record rather than
                // creating one. The local list has already changed, and this callback does not
                // touch it.
                updateDeviceOnServer(currentMacAddress, currentDeviceName, type, currentSn, id);
                setupAdapter();  // 刷新界面
                loadingLayout.setVisibility(View.GONE);
                dialogHelper.dismissDialog();
            }
        });
    }


    /**
     * 更新服务器上的设备信息
     */
    public void updateDeviceOnServer(String mac, String name, String type, String sn, String id) {
        Call<ApiSetUserDevice> call = apiService.setUserHardware(apiToken, mac, name, type, sn, id);
        call.enqueue(new Callback<ApiSetUserDevice>() {
            @Override
            public void onResponse(Call<ApiSetUserDevice> call, Response<ApiSetUserDevice> response) {
                int code = response.body() != null ? response.body().getCode() : 0;
            }

            @Override
            public void onFailure(Call<ApiSetUserDevice> call, Throwable t) {
                // 处理失败逻辑
            }
        });
    }

    /**
     * 设备列表获取功能
     */
    public void fetchDeviceList() {
        // Replaces the local list with the server's list and decides the selection. Only a
        // response whose body reports code 1 changes anything; a null body counts as code 0.
        Call<ApiGetUserDeviceList> call = apiService.getUserHardwareList(apiToken);
        call.enqueue(new Callback<ApiGetUserDeviceList>() {
            @Override
            public void onResponse(Call<ApiGetUserDeviceList> call, Response<ApiGetUserDeviceList> response) {
                int code = response.body() != null ? response.body().getCode() : 0;
                if (code == 1) {
                    // 成功获取
                    loadingLayout.setVisibility(View.GONE);
                    // 更新列表
                    devices.clear();
                    macList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        devices.add(response.body().getData().get(i));
                        macList.add(response.body().getData().get(i).getMac());
                    }
                    // 更新is_select状态
                    if (devices.size() == 1) {
                        devices.get(0).setIs_select("2");
                    } else if (clickStart == 0) {
                        boolean okFound = false;
                        boolean found = false;
                        for (int i = 0; i < devices.size(); i++) {
                            if ("2".equals(devices.get(i).getIs_select())) {
                                okFound = true;
                                break;
                            }
                        }
                        for (int i = 0; i < devices.size(); i++) {
                            if (!TextUtils.isEmpty(pendingMac) && pendingMac.equals(devices.get(i).getMac())) {
                                found = true;
                                break;
                            }
                        }
                        // Example with clickStart 0: the server returns [A "2", B "1", C "1"] and
                        // pendingMac is C's mac. okFound and found are both true, so the list
                        // becomes [A "1", B "1", C "2"]. With pendingMac empty, the list stays as
                        // the server sent it.
                        if (okFound) { // 有选择的,缺少一个看是否有新加的
                            if (found) { // 有新加的
                                for (int i = 0; i < devices.size(); i++) {
                                    if (!TextUtils.isEmpty(pendingMac) && pendingMac.equals(devices.get(i).getMac())) {
                                        devices.get(i).setIs_select("2");
                                    } else {
                                        devices.get(i).setIs_select("1");
                                    }
                                }

                            }
                            // 没有新加的 不用处理
                        } else { // 没有选择的
                            if (found) { // 有新加的
                                for (int i = 0; i < devices.size(); i++) {
                                    if (!TextUtils.isEmpty(pendingMac) && pendingMac.equals(devices.get(i).getMac())) {
                                        devices.get(i).setIs_select("2");
                                    } else {
                                        devices.get(i).setIs_select("1");
                                    }
                                }
                            } else { // 没新加的
                                if (devices.size() > 0) {
                                    devices.get(0).setIs_select("2");
                                }

                            }
                        }
                    } else {
                        // In the working case no row is set back to "1", so the server's selected
                        // row can stay "2" next to the connectBefore row. saveCurrentDevice is
                        // also skipped below, so the device_* keys keep the working device.
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getMac().equals(connectBefore)) {
                                devices.get(i).setIs_select("2");
                            }
                        }
                    }
                    // listHint is shown when there are rows, and the help text with the support
                    // link is shown when the list is empty.
                    if (devices.size() > 0) {
                        // 隐藏帮助信息
                        listHint.setVisibility(View.VISIBLE);
                        helpText.setVisibility(View.GONE);
                    } else {
                        // 修改提示语
                        listHint.setVisibility(View.GONE);
                        helpText.setVisibility(View.VISIBLE);
                    }
                    kvStore.encode("MyDevice", gson.toJson(devices));
                    if (clickStart == 0) {  // 工作中的设备保持为当前设备
                        saveCurrentDevice();
                    }
                    setupAdapter();
                } else {

                }
            }

            @Override
            public void onFailure(Call<ApiGetUserDeviceList> call, Throwable t) {
                // 处理失败逻辑
            }
        });
    }

    /**
     * The device_* keys name the current device: the selected row ("2"). With no row selected they keep what they
     * hold; with no device left they are cleared.
     */
    public final void saveCurrentDevice() {
        // An empty list blanks the four keys. The loop below then does nothing.
        if (devices.size() == 0) {
            kvStore.encode("device_name", "");
            kvStore.encode("device_address", "");
            kvStore.encode("device_type", "");
            kvStore.encode("device_sn", "");
        }
        // Every row marked "2" writes the keys in turn, so if several rows were marked "2" the
        // last one in the list is what stays stored.
        for (int i = 0; i < devices.size(); i++) {
            if ("2".equals(devices.get(i).getIs_select())) {
                kvStore.encode("device_name", devices.get(i).getName());
                kvStore.encode("device_address", devices.get(i).getMac());
                kvStore.encode("device_type", devices.get(i).getType());
                kvStore.encode("device_sn", devices.get(i).getSn());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);
        gson = new Gson();
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        // Every key this screen reads or writes lives in the MMKV instance named "measurement".
        kvStore = MMKV.mmkvWithID("measurement");
        apiToken = kvStore.decodeString("api_token", "");
        apiService = RetrofitFactory.createRetrofit(baseUrl, true).create(FarmApi.class);
        Intent clickStartIntent = getIntent();
        // A missing extra gives 0, meaning no device is working, so selecting and deleting any row
        // is allowed.
        clickStart = clickStartIntent.getIntExtra("isClickStart", 0);
        connectBefore = getIntent().getStringExtra("connect_before");
        // connectBefore is written back to the store on every launch, and an absent extra stores
        // "", so a value left from an earlier visit does not carry over.
        if (TextUtils.isEmpty(connectBefore)) {
            kvStore.encode("connect_before", "");
        } else {
            kvStore.encode("connect_before", connectBefore);
        }
        listHint = findViewById(R.id.list_hint); // 提示语显示
        backButton = findViewById(R.id.back_layout);
        backButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        netDeviceLayout = findViewById(R.id.net_device_layout);  // net device
        // The first net button is hidden here, so only secondNetLayout can open the net device
        // form.
        netDeviceLayout.setVisibility(View.GONE);
        netDeviceLayout.setOnClickListener(this);
        bleScanLayout = findViewById(R.id.ble_scan_layout);   // ble scan device
        bleScanLayout.setOnClickListener(this);
        secondNetLayout = findViewById(R.id.second_net_layout);
        secondNetLayout.setOnClickListener(this);
        helpText = findViewById(R.id.help_text);  // 帮助信息：如何设置手机蓝牙状态
        // 设置可点击的客服链接
        SpannableString spannableString = new SpannableString("请检查后重新搜索\n\n1、确定农小易已通电；\n\n2、在手机设置里确保手机蓝牙是打开状态；\n\n3、确保您的农小易没有被其他手机连接；\n\n\n依然无法连接，可咨询客服");
        spannableString.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 跳转到企业微信客服页面
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                if (api.isWXAppInstalled()) {
                    // The support chat request is sent only when WeChat is installed and reports
                    // an API level at least as high as this constant. In every other case a toast
                    // is shown.
                    if (api.getWXAppSupportAPI() >= 0x2800073A) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    } else {
                        Toast.makeText(MyDeviceActivity.this, "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyDeviceActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                helpText.invalidate();
            }
        }, 75, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
        helpText.setText(spannableString);
        // 获取广告
        adImage = findViewById(R.id.config_ad_image);
        // The ad config is one comma-separated string: image url, event type, then a fully
        // qualified activity class name. When it is not empty, at least three parts are needed,
        // because all three indexes are read.
        String configAd = kvStore.decodeString("config_nongxiaoyi_ad", "");
        if (TextUtils.isEmpty(configAd)) {
        } else {
            String url = configAd.split(",")[0];  // 广告图片
            String type = configAd.split(",")[1]; // 广告事件类型
            String specialEvent = configAd.split(",")[2];  // 要打开的 Activity 类名
            // The image is first preloaded into Glide's cache, then loaded as a bitmap with
            // 20-pixel rounded corners into the ad view.
            Glide.with(context).load(url).preload();
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .transform(new RoundedCorners(20))
                    .into(adImage);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only the "activity" event type does something. It starts the named class
                        // through reflection and tags the intent with "my_device_page". A class
                        // name that cannot be found ends in a RuntimeException.
                        if (type.equals("activity")) {
                            Intent intent = new Intent(context, Class.forName(specialEvent));
                            // 添加数据，如果需要的话
                            intent.putExtra("intent", "my_device_page");
                            // 启动新Activity
                            startActivity(intent);
                        } else {
                        }
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        deviceRecycler = findViewById(R.id.device_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // With reverse layout and stack-from-end together, the last element of devices is drawn at
        // the top of the list.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceRecycler.setLayoutManager(linearLayoutManager);

        // 本地没有保存设备时从服务器获取
        String deviceJson = kvStore.decodeString("MyDevice", "");
        // The cached list is trusted when it holds something. Only an empty or "[]" cache triggers
        // a server fetch, and the loading view stays hidden while that happens.
        if (deviceJson.equals("")) {
            fetchDeviceList();   // 刷新数据
        } else {
            // 使用Gson库将JSON字符串解析为List<DataBean>对象
            if (!deviceJson.equals("[]")) {
                Type listType = new TypeToken<List<DataBean>>() {
                }.getType();
                // Gson returns a new list, so this must happen before setupAdapter creates the
                // adapter, which is given whatever list devices points at then.
                devices = gson.fromJson(deviceJson, listType);

                // 创建适配器并将其设置为RecyclerView的Adapter
                setupAdapter();
            } else {
                fetchDeviceList();   // 刷新数据
            }

        }
        ActivityReporter.reportActivity(activity);
    }

    /**
     * 在服务器上绑定新设备
     */
    public void bindDeviceOnServer(String mac, String name, String type, String sn) {
        // Creates the record without an id; the server assigns one, and the following
        // fetchDeviceList brings it into the local row.
        Call<ApiSetUserDevice> call = apiService.setUserHardwareNoId(apiToken, mac, name, type, sn);
        call.enqueue(new Callback<ApiSetUserDevice>() {
            @Override
            public void onResponse(Call<ApiSetUserDevice> call, Response<ApiSetUserDevice> response) {
                int code = response.body() != null ? response.body().getCode() : 0;
                if (code == 1) { // 绑定服务器成功，那么更新所有设备
                    // Recording the mac lets fetchDeviceList make this new device the selected one
                    // when no device is working.
                    pendingMac = mac;
                    fetchDeviceList();
                } else {
                    dropUnboundDevice(mac);
                }
            }

            @Override
            public void onFailure(Call<ApiSetUserDevice> call, Throwable t) {
                dropUnboundDevice(mac);
            }
        });
    }

    /**
     * A bind that failed leaves no row without an id: the row added for that mac goes, the list and the current
     * device are saved again, and the user is told.
     */
    public final void dropUnboundDevice(String mac) {
        // The loop walks backwards so removing a row does not shift the indexes still to be
        // visited. Only rows with an empty id and this mac go, so a server-known row with the same
        // mac stays.
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(devices.get(i).getId()) && mac.equals(devices.get(i).getMac())) {
                devices.remove(i);
            }
        }
        kvStore.encode("MyDevice", gson.toJson(devices));
        saveCurrentDevice();
        setupAdapter();
        listHint.setVisibility(devices.size() > 0 ? View.VISIBLE : View.GONE);
        helpText.setVisibility(devices.size() > 0 ? View.GONE : View.VISIBLE);
        showScanFailure("绑定硬件失败，请重试。");
    }

    /**
     * 从服务器删除设备
     */
    public void deleteDeviceOnServer(String id) {
        // The list has already been changed locally, so this response only adjusts the hints,
        // clears stored data when nothing is left, and then reloads from the server.
        Call<ApiSetUserDeviceSelect> call = apiService.deleteUserHardware(apiToken, id);
        call.enqueue(new Callback<ApiSetUserDeviceSelect>() {
            @Override
            public void onResponse(Call<ApiSetUserDeviceSelect> call, Response<ApiSetUserDeviceSelect> response) {
                int code = response.body() != null ? response.body().getCode() : 0;
                if (code == 1) {
                    // 删除服务器成功
                    if (devices == null || devices.size() == 0) {
                        String deviceJson = kvStore.decodeString("MyDevice", "");
                        if (TextUtils.isEmpty(deviceJson) || "[]".equals(deviceJson)) {  // 删除的是最后一个
                            listHint.setVisibility(View.GONE);
                            helpText.setVisibility(View.VISIBLE);
                            // 清除数据
                            kvStore.encode("device_name", "");
                            kvStore.encode("device_address", "");
                            kvStore.encode("device_type", "");
                            kvStore.encode("device_sn", "");
                            kvStore.encode("MyDevice", "");
                        } else {
                            listHint.setVisibility(View.VISIBLE);
                            helpText.setVisibility(View.GONE);
                        }
                    } else {
                        // 隐藏帮助信息
                        listHint.setVisibility(View.VISIBLE);
                        helpText.setVisibility(View.GONE);
                    }
                    // 删除服务器成功后，更新数据
                    fetchDeviceList(); // 这函数有延时，是异步的
                }
            }

            @Override
            public void onFailure(Call<ApiSetUserDeviceSelect> call, Throwable t) {
                // 处理失败逻辑
            }
        });
    }

    /*
     * 选择设备功能
     * */
    public void selectDeviceOnServer(String id) {
        // Reports the new selection to the server. The local list and keys were already updated in
        // onSelect, and this response changes nothing.
        Call<ApiSetUserDeviceSelect> call = apiService.selectUserHardware(apiToken, id);
        call.enqueue(new Callback<ApiSetUserDeviceSelect>() {
            @Override
            public void onResponse(Call<ApiSetUserDeviceSelect> call, Response<ApiSetUserDeviceSelect> response) {
                int code = response.body() != null ? response.body().getCode() : 0;
            }

            @Override
            public void onFailure(Call<ApiSetUserDeviceSelect> call, Throwable t) {
                // 处理失败逻辑
            }
        });
    }

    /**
     * Shows loading and starts the timed scan. With Bluetooth off or missing, the user is asked to
     * enable it instead and nothing is scanned: the loading goes and the scan button takes a press
     * again.
     */
    public final void startBleScan() {
        // Loading is shown before the Bluetooth check, so that branch has to hide it again itself.
        loadingLayout.setVisibility(View.VISIBLE);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if ((bluetoothAdapter == null) || (!bluetoothAdapter.isEnabled())) {  // 如果没有打开蓝牙，请求打开蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the system to turn Bluetooth on. The user has to press the scan button again
            // once it is on.
            startActivityForResult(enableBtIntent, enableBtRequestCode);
            loadingLayout.setVisibility(View.GONE);
            bleScanLayout.setClickable(true);
            return;
        }
        bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.e("ble,scan,error", "" + errorCode);
                // 处理扫描失败逻辑
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.R)
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Advertisements with no device name are skipped, because the name is what picks
                // the device type below.
                if (result.getDevice().getName() == null) {
                    return;
                }
                // 搜索到特定的蓝牙BLE设备，按名称前缀区分设备类型
                String currentBleName = kvStore.decodeString("device_name", "");
                String name = result.getDevice().getName();
                // Prefix to dialog values: "BT_" and "CM_" give name "cemu" with type "CMYBLE",
                // "122" gives "LS" with "LSBLE", and "NHB-" gives "SN" with "SNBLE". The
                // advertised name goes into the serial field. Any other name is ignored and
                // scanning goes on.
                if (name.startsWith("BT_")) {
                    String bleDeviceMac = result.getDevice().getAddress();
                    setScanning(false);
                    // Changing this text tells the pending timeout that a device was found, so no
                    // "not bound" failure is shown.
                    unboundText = "绑定到新的硬件";
                    showAddBleDeviceDialog("cemu", bleDeviceMac, name, "CMYBLE");
                } else if (name.startsWith("CM_")) {
                    String bleDeviceMac = result.getDevice().getAddress();
                    setScanning(false);
                    unboundText = "绑定到新的硬件";
                    showAddBleDeviceDialog("cemu", bleDeviceMac, name, "CMYBLE");
                } else if (name.startsWith("122")) {
                    String bleDeviceMac = result.getDevice().getAddress();
                    setScanning(false);
                    unboundText = "绑定到新的硬件";
                    showAddBleDeviceDialog("LS", bleDeviceMac, name, "LSBLE");
                } else if (name.startsWith("NHB-")) {
                    String bleDeviceMac = result.getDevice().getAddress();
                    setScanning(false);
                    unboundText = "绑定到新的硬件";
                    showAddBleDeviceDialog("SN", bleDeviceMac, name, "SNBLE");
                }
            }
        };
        // Reset before each scan, so only a scan that found nothing reports failure when it times
        // out.
        unboundText = "未绑定到硬件";
        setScanning(true);
    }

    public final void setScanning(boolean scanning) {
        if (scanning) {
            // The timeout is posted before scanning starts and is not cancelled by an early stop.
            // After 2000 ms it always calls stopScan, and it shows the failure dialog only if
            // unboundText still holds its initial text.
            handler.postDelayed(new Runnable() {  // 超时后停止扫描，没有找到设备时提示用户
                @Override
                public void run() {
                    bleScanner.stopScan(scanCallback);
                    if (unboundText.equals("未绑定到硬件")) {
                        showScanFailure(unboundText);
                    }
                }
            }, scanTimeout);
            bleScanner.startScan(scanCallback);
        } else {
            bleScanner.stopScan(scanCallback);
        }
    }


    @Override
    public void onClick(View view) {
        // Each add button makes itself unclickable before opening its dialog or scan, so repeated
        // taps cannot open a second one. The dialog, the scan failure or the scan cancel makes it
        // clickable again.
        switch (view.getId()) {
            case R.id.back_layout:
                fanhui();
                break;
            case R.id.ble_scan_layout:
                bleScanLayout.setClickable(false);
                startBleScan();
                break;
            case R.id.net_device_layout:
                netDeviceLayout.setClickable(false);
                showAddNetDeviceDialog();
                break;
            case R.id.second_net_layout:
                secondNetLayout.setClickable(false);
                showAddNetDeviceDialog();
                break;
        }
    }

    // 配置 adapter 并设置点击事件
    public final void setupAdapter() {
        // The adapter is created once, with the current devices list. Later calls only refresh it,
        // while the listener below is set again on every call.
        if (deviceAdapter == null) {
            deviceAdapter = new MyDeviceNewAdapter(MyDeviceActivity.this, devices);
            deviceRecycler.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.notifyDataSetChanged();
        }
        deviceRecycler.setFocusableInTouchMode(true);
        deviceAdapter.setListener(new MyDeviceNewAdapter.DeviceActionListener() {
            @Override
            public void onSelect(int position) {
                // While a device is working, switching the current device is refused with a
                // notice.
                if (clickStart != 0) {  // 设备处于工作状态时不允许切换
                    showMessageDialog("有设备处于工作状态，请先结束后在进行切换设备。");
                } else {
                    // 保存选中设备的信息并通知服务器
                    for (int i = 0; i < devices.size(); i++) {
                        if (i == position) {
                            Log.e("ble,device,select,sn", devices.get(i).getSn());
                            devices.get(i).setIs_select("2");
                            kvStore.encode("device_name", devices.get(i).getName());
                            kvStore.encode("device_address", devices.get(i).getMac());
                            kvStore.encode("device_sn", devices.get(i).getSn());
                            kvStore.encode("device_type", devices.get(i).getType());
                            selectDeviceOnServer(devices.get(i).getId());
                        } else {
                            devices.get(i).setIs_select("1");
                        }
                    }
                    kvStore.encode("MyDevice", gson.toJson(devices));
                    deviceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUnselect(int position) {
                // The position is kept because the confirm dialog's delete action reads it from
                // selectedIndex later.
                selectedIndex = position;
                if (clickStart != 0) {
                    // Deleting is refused only when a device is working and this row's mac equals
                    // connectBefore. Every other case asks for confirmation.
                    if (!TextUtils.isEmpty(connectBefore)) {// 如果已经有配置了当前连接的mac
                        if (devices.get(position).getMac().equals(connectBefore)) {  // 删除等于当前设备了
                            showMessageDialog("该设备处于工作状态，无法执行删除设备操作。");
                        } else {
                            showConfirmDialog("确定删除吗？", 2);
                        }
                    } else {
                        // 删除，不管什么设备
                        showConfirmDialog("确定删除吗？", 2);
                    }
                } else {
                    // 删除，不管什么设备
                    showConfirmDialog("确定删除吗？", 2);
                }
            }

            @Override
            public void onDetail(int position) {
                // 显示编辑硬件
                showEditDeviceDialog(position);
            }
        });

    }

    /**
     * Runs whenever the screen is left through the back button or the back key. It clears
     * pendingMac so a later fetch does not reselect a device from this visit.
     */
    public final void fanhui() {
        pendingMac = "";
        if (devices.size() != 0) {
            for (int i = 0; i < devices.size(); i++) {
                // The first row marked "2" becomes bind_mac. With no row selected, bind_mac keeps
                // the value it had before.
                if (devices.get(i).getIs_select().equals("2")) {
                    // 有设备被选择到，更新绑定的设备
                    kvStore.encode("bind_mac", devices.get(i).getMac());
                    break;
                }
            }
            String bindMac = kvStore.decodeString("bind_mac", "");
            // change_mac is set only when both macs are known and differ. Example: onResume saw
            // "AA" as selected, the user picked "BB", so bind_mac "BB" differs from boundMac "AA"
            // and "is_change" is stored.
            if (!TextUtils.isEmpty(bindMac) && !TextUtils.isEmpty(boundMac) &&
                    !bindMac.equals(boundMac)) {
                kvStore.encode("change_mac", "is_change");
            }
        } else {
            // With no devices left, the bound mac, the connection mac, the stored list and the
            // change flag are all cleared.
            kvStore.encode("bind_mac", "");
            kvStore.encode("connect_before", "");
            kvStore.encode("MyDevice", "");
            kvStore.encode("change_mac", "");
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through fanhui and is consumed, so the bind_mac and change_mac
        // bookkeeping runs before the screen finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            fanhui();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 记录当前选中设备的 mac
    @Override
    public void onResume() {
        super.onResume();
        // boundMac ends up as the mac of the last row marked "2". It stays as it was (null on
        // first resume) when no row is selected, in which case fanhui sets no change flag.
        if (devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if ("2".equals(devices.get(i).getIs_select())) {
                    boundMac = devices.get(i).getMac();

                }
            }
        }
    }
}
