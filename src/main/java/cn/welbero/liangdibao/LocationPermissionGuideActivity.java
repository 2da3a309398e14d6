/*
 * Shows a screen that guides the user to grant location access, with one button that dials a
 * support number and one that opens this app's system settings page. Leaving the screen, by the
 * header back area or the back key, goes through jumpByWhere. It reads the integer extra
 * "jump_where", starts the matching activity with extras copied from the incoming intent or from
 * the shared "measurement" MMKV store, and then finishes. Each resume records in that store
 * whether four location and Wi-Fi permissions are all granted. Destroying the screen resets
 * new_chat to -1 and blanks the chat, plot and map keys that the routing reads.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.welbero.liangdibao.LightV3.LightV3MapListActivity;
import cn.welbero.liangdibao.farmMachinery.FarmMachineryWebViewActivity;
import cn.welbero.liangdibao.farmService.FarmServiceTaskDetailsActivity;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.webviewjs.FarmServiceListMapPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceTaskPlotImportActivity;

import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

public class LocationPermissionGuideActivity extends AppCompatActivity {
    public RelativeLayout backLayout;
    public MMKV storage;
    /**
     * Filter values used only by case 11. Each keeps its previous value, null at first, when the
     * saved filter lacks a non-empty value for it.
     */
    public String farmGroupId, chooseMode, chooseCrop, chooseAddress, chooseName, chooseYearName;
    public TextView callView;
    public TextView settingsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_location_permission_layout);
        // A translucent status bar lets the layout draw behind it; the flag needs KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A named store shared through the "measurement" ID. jumpByWhere reads routing data from
        // it, savePermissionState writes to it and onDestroy blanks keys in it.
        storage = MMKV.mmkvWithID("measurement");

        ImageView backImage = findViewById(R.id.back_iv);
        callView = findViewById(R.id.call_view);
        settingsView = findViewById(R.id.settings_view);

        // Tapping the header area routes through jumpByWhere, the same as the back key, instead of
        // simply closing.
        backLayout = findViewById(R.id.head_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationPermissionGuideActivity.this.jumpByWhere();
            }
        });

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //前往应用权限设置
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" scheme URI with this app's package name opens its own details page.
                // When the user returns, onResume checks the permissions again.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });

    }

    /**
     * Starts the screen chosen by "jump_where", which is -1 when the extra is absent. Codes 1 to
     * 21 each start one activity and then finish this one; any other code only finishes. Case 7 is
     * the exception: it does nothing when jump_name is empty or its class cannot be loaded. Extras
     * missing from the incoming intent are passed on as null, for example case 9 with no "ids".
     */
    public final void jumpByWhere() {
        int jumpWhere = getIntent().getIntExtra("jump_where", -1);
        String jumpName = getIntent().getStringExtra("jump_name");
        if (jumpWhere == 1) {
            // Cases 1 to 4 add the same two marker extras and differ only in the target class.
            Intent intent = new Intent(LocationPermissionGuideActivity.this, AccuratePlotActivity.class);
            intent.putExtra("jump", "jump");
            intent.putExtra("intent", "HomeMenuActivity");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 2) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, AddPlotNewActivity.class);
            intent.putExtra("jump", "jump");
            intent.putExtra("intent", "HomeMenuActivity");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 3) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, AutomaticBleActivity.class);
            intent.putExtra("jump", "jump");
            intent.putExtra("intent", "HomeMenuActivity");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 4) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, AutomaticMobileActivity.class);
            intent.putExtra("jump", "jump");
            intent.putExtra("intent", "HomeMenuActivity");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 5) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, QuickRecognitionNewActivity.class);
            startActivity(intent);
            finish();
        } else if (jumpWhere == 6) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, RidgePlotActivity.class);
            intent.putExtra("jump", "jump");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 7) {
            // jump_name must be a fully qualified class name. If Class.forName throws, the
            // exception is caught and the screen stays open without finishing.
            try {
                if (!TextUtils.isEmpty(jumpName)) {
                    Class mClass = Class.forName(jumpName);
                    Intent intent = new Intent(LocationPermissionGuideActivity.this, mClass);
                    // new_chat selects which stored payload to forward: 1 means chat data (case
                    // 7), 2 means plot-edit ids (case 10) and 3 means a map area (case 11). -1,
                    // the default and the value onDestroy restores, means none.
                    if (storage.decodeInt("new_chat", -1) != -1) {
                        if (storage.decodeInt("new_chat", -1) == 1) {
                            intent.putExtra("chat_intent", storage.decodeString("chat_intent"));
                            intent.putExtra("other_user_id", storage.decodeString("other_user_id"));
                            intent.putExtra("event_type", storage.decodeString("event_type"));
                            // The event id, title and image are forwarded only when event_type is
                            // a non-empty string.
                            if (storage.decodeString("event_type") != null && !storage.decodeString("event_type").equals("")) {
                                intent.putExtra("event_id", storage.decodeString("event_id"));
                                intent.putExtra("tim_chat_top_title", storage.decodeString("tim_chat_top_title"));
                                intent.putExtra("tim_chat_top_image", storage.decodeString("tim_chat_top_image"));
                            }
                        }
                    }
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {

            }
        } else if (jumpWhere == 8) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, AirborneMobileNewActivity.class);
            intent.putExtra("jump", "tool");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 9) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, PlotDetailsActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putStringArrayListExtra("ids", getIntent().getStringArrayListExtra("ids"));
            intent.putExtra("intent", "MyFarm");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 10) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, ModifyPlotActivity.class);
            // Stored ids are forwarded only when new_chat is 2; back_status is set either way.
            if (storage.decodeInt("new_chat", -1) != -1) {
                if (storage.decodeInt("new_chat", -1) == 2) {
                    intent.putExtra("id", storage.decodeString("id"));
                    intent.putExtra("back_id", storage.decodeString("back_id"));
                    intent.putExtra("back_ids", storage.decodeString("back_ids"));
                }
            }
            intent.putExtra("back_status", "plotDetail");
            startActivity(intent);
            finish();
        } else if (jumpWhere == 11) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, MapPageActivity.class);
            // filter_choose holds an ApiFarmFilterChoose as JSON. If parsing yields null, every
            // guard below skips and the fields keep whatever they already held.
            String saveDataStr = storage.decodeString("filter_choose", "");
            ApiFarmFilterChoose chooseData = new Gson().fromJson(saveDataStr, ApiFarmFilterChoose.class);
            // Each field is copied only when it is non-empty, so a blank saved value never
            // overwrites an earlier one.
            if (chooseData != null && !TextUtils.isEmpty(chooseData.aGroupId)) {
                farmGroupId = chooseData.aGroupId;
            }
            intent.putExtra("farm_group_id", farmGroupId);
            if (chooseData != null && !TextUtils.isEmpty(chooseData.aModeId)) {
                chooseMode = chooseData.aModeId;
            }
            intent.putExtra("choose_mode", chooseMode);
            if (chooseData != null && !TextUtils.isEmpty(chooseData.aCropName)) {
                chooseCrop = chooseData.aCropName;
            }
            intent.putExtra("choose_crop", chooseCrop);
            if (chooseData != null && !TextUtils.isEmpty(chooseData.aPlaceAddress)) {
                chooseAddress = chooseData.aPlaceAddress;
            }
            intent.putExtra("choose_address", chooseAddress);
            if (chooseData != null && !TextUtils.isEmpty(chooseData.aSearchName)) {
                chooseName = chooseData.aSearchName;
            }
            intent.putExtra("choose_name", chooseName);
            if (chooseData != null && !TextUtils.isEmpty(chooseData.aYearName)) {
                chooseYearName = chooseData.aYearName;
            }
            intent.putExtra("choose_year_name", chooseYearName);
            // Massif and area come from storage only when new_chat is 3.
            if (storage.decodeInt("new_chat", -1) != -1) {
                if (storage.decodeInt("new_chat", -1) == 3) {
                    intent.putExtra("massif", storage.decodeString("massif"));
                    intent.putExtra("area", storage.decodeString("area"));
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (jumpWhere == 12) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, FarmMachineryWebViewActivity.class);
            intent.putExtra("wn_url", getIntent().getStringExtra("wn_url"));
            startActivity(intent);
            finish();
        } else if (jumpWhere == 13) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, LightV3MapListActivity.class);
            // The map style defaults to 0 when the caller leaves it out.
            intent.putExtra("int_style_map", getIntent().getIntExtra("int_style_map", 0));
            startActivity(intent);
            finish();
        } else if (jumpWhere == 14) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, FarmServiceTaskDetailsActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("list_jump", getIntent().getStringExtra("list_jump"));
            intent.putExtra("update_data", getIntent().getStringExtra("update_data"));
            intent.putExtra("create_date", getIntent().getStringExtra("create_date"));
            intent.putExtra("total_area", getIntent().getStringExtra("total_area"));
            startActivity(intent);
            finish();
        } else if (jumpWhere == 15) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, FarmServiceMapActivity.class);
            startActivity(intent);
            finish();
        } else if (jumpWhere == 16) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, DealPlotDetailsActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            // The serializable "data" extra is passed on unchanged.
            intent.putExtra("data", getIntent().getSerializableExtra("data"));
            startActivity(intent);
            finish();
        } else if (jumpWhere == 17) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, DealTransactionActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
            finish();
        } else if (jumpWhere == 18) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, SharingDetailsActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
            finish();
        } else if (jumpWhere == 19) {
            // Case 19 forwards the whole filter from the incoming extras, whereas case 11 takes it
            // from storage.
            Intent intent = new Intent(LocationPermissionGuideActivity.this, FarmServiceListMapPageActivity.class);
            intent.putExtra("farm_group_id", getIntent().getStringExtra("farm_group_id"));
            intent.putExtra("choose_mode", getIntent().getStringExtra("choose_mode"));
            intent.putExtra("choose_crop", getIntent().getStringExtra("choose_crop"));
            intent.putExtra("choose_address", getIntent().getStringExtra("choose_address"));
            intent.putExtra("choose_name", getIntent().getStringExtra("choose_name"));
            intent.putExtra("choose_owner", getIntent().getStringExtra("choose_owner"));
            intent.putExtra("massif", getIntent().getStringExtra("massif"));
            intent.putExtra("area", getIntent().getStringExtra("area"));
            intent.putExtra("list_jump", getIntent().getStringExtra("list_jump"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (jumpWhere == 20) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, FarmServiceTaskPlotImportActivity.class);
            intent.putExtra("list_jump", getIntent().getStringExtra("list_jump"));
            intent.putExtra("area_id", getIntent().getStringExtra("area_id"));
            startActivity(intent);
            finish();
        } else if (jumpWhere == 21) {
            Intent intent = new Intent(LocationPermissionGuideActivity.this, HomeMenuActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * True only when all four permissions are granted; the first missing one short-circuits to
     * false. PermissionChecker is the picture library's helper, which returns a boolean.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    // 更新和存储权限状态
    public final void savePermissionState() {
        // Written on every resume, so other screens that read isHavePermissions see the state
        // after the user comes back from settings.
        if (hasLocationPermissions()) {
            storage.encode("isHavePermissions", true);
        } else {
            storage.encode("isHavePermissions", false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        jumpByWhere();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resetting new_chat to -1 makes a later jumpByWhere ignore stale chat, plot or map
        // values. The string keys are overwritten with empty strings rather than removed.
        storage.encode("new_chat", -1);
        storage.encode("chat_intent", "");
        storage.encode("other_user_id", "");
        storage.encode("event_type", "");
        storage.encode("event_id", "");
        storage.encode("tim_chat_top_title", "");
        storage.encode("tim_chat_top_image", "");

        storage.encode("id", "");
        storage.encode("back_id", "");
        storage.encode("back_ids", "");
        storage.encode("massif", "");
        storage.encode("area", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so routing through jumpByWhere replaces the
        // default close. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpByWhere();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the settings page opened above.
        savePermissionState();
    }
}
