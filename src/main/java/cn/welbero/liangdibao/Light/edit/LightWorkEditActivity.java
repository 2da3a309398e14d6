/*
 * Loads an existing work listing by its id, lets the user edit it, and sends it back through
 * setLightWorkUpdate. onCreate reads the token from MMKV and the listing id from the intent,
 * parses picker data from assets and binds the form; fetchWorkInfo then fills the fields, choice
 * icons, plot ids and image strips from the server. User input goes through onClick into dialogs
 * and picker screens, whose results arrive in onActivityResult or, for the camera, in onRestart
 * through DataHolder. A release tap runs judge and then setRelease, which uploads only the local
 * image files and lets the last upload callback call submitWork with the joined image paths. While
 * that chain runs, isSubmitting blocks leaving the screen by the top back row or the back key.
 */
package cn.welbero.liangdibao.Light.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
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

import cn.welbero.liangdibao.ExistingPlotActivity;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.Light.LightPublishPayActivity;
import cn.welbero.liangdibao.Light.adapter.LightImageHttpAdapter;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightWorkInfo;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetLightWork;
import cn.welbero.liangdibao.util.ContactTool.DataHolder;
import cn.welbero.liangdibao.util.LightType;

import com.aliyun.sls.android.producer.LogProducerException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.MeasureUtils;
import app.helper.PhotoPickerHelper;
import app.helper.RetrofitFactory;
import app.helper.SlsLogger;
import app.input.InputHelper;
import app.input.PhotoUtils;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every row and button that onCreate registers with this; onClick
 * tells them apart by view id.
 */
public class LightWorkEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both release buttons are made unclickable when tapped so a second tap does nothing. judge,
     * setRelease and the upload callback make them clickable again.
     */
    public TextView freeReleaseButton;

    public TextView paidReleaseButton;

    /**
     * The four price-unit icons work as one radio group: resetPriceUnitIcons clears all four, then
     * onClick or fetchWorkInfo marks one and sets priceUnit to match.
     */
    public ImageView perMuIcon;

    public ImageView perDayIcon;

    public ImageView perPackIcon;

    public ImageView perTonIcon;

    public LinearLayout ownerImageAddLayout;

    public TextView ownerImageLabel;

    public LinearLayout licenseImageLayout;

    public TextView licenseImageLabel;

    /**
     * judge rejects this while it is empty or still shows the category prompt text.
     */
    public TextView workCategoryText;

    public LinearLayout startDateLayout;

    /**
     * Filled only by the date dialog's confirm button or by fetchWorkInfo, in year-month-day form
     * with dashes; judge compares it with endDateText.
     */
    public TextView startDateText;

    public LinearLayout endDateLayoutView;

    public TextView endDateText;

    /**
     * Holds only the number. The unit is kept in priceUnit, and submitWork joins the two.
     */
    public EditText unitPriceEdit;

    public TextView cropTypeText;

    public LinearLayout cropTypeLayout;

    public EditText mobileEdit;

    public EditText quantityEdit;

    public RecyclerView ownerImageList;

    public RecyclerView farmImageList;

    public RecyclerView licenseImageRecycler;

    /**
     * ownerCheck and otherCheck form a two-way choice; resetOwnerIdentityIcons clears both before
     * one is marked.
     */
    public ImageView ownerCheck;

    public TextView ownerLabel;

    public ImageView otherCheck;

    public TextView otherLabel;

    public EditText descEdit;

    public LinearLayout plotSelectLayout;

    /**
     * Shown from the submit confirm tap and hidden again after a successful submit.
     */
    public ConstraintLayout loadingLayout;

    /**
     * machineNoIcon and machineYesIcon form a two-way choice that sets machineType to 2 or 1.
     */
    public ImageView machineNoIcon;

    public ImageView machineYesIcon;

    /**
     * Read from the MMKV cache in onCreate, or filled by fetchChinaAreas when the cache is empty;
     * it stays null if that request fails.
     */
    public List<ApiGetChinaArea.DataBean> chinaAreas;
    /**
     * Created and initialized by trackEvent on its first call, then reused.
     */
    public SlsLogger MethodLogger;
    public List<LightType> cropTypes;
    /**
     * Taken from the intent and passed unchanged to getLightWorkInfo together with workId.
     */
    public String isMe;
    /**
     * Shared by the date dialog's change listener and its confirm button. It is reset to today
     * each time showDatePicker opens a dialog.
     */
    public String selectedDate;
    public List<LightType> serviceTypes;
    public Activity activity = this;
    public Context context = this;
    /**
     * Id of the listing being edited. It is used to fetch the listing and is sent again on submit.
     */
    public String workId;
    /**
     * The MMKV store opened under the id measurement. It holds the token, the cached area JSON,
     * the ids used for logging and the marker written before the pay screen opens.
     */
    public MMKV kv;
    public String apiToken;
    public Gson gson;
    /**
     * Used as both the request code and the expected result code for the owner image viewer, so
     * onActivityResult matches on both.
     */
    public int ownerRequestCode = 10;
    /**
     * Comma-joined plot ids such as 3,7. Empty means no plot was chosen, and judge then refuses to
     * continue. It is passed to the plot picker as the current selection and submitted as it is.
     */
    public String plotIds = "";
    /**
     * Holds the text of the chosen identity label rather than a code; empty until a row is tapped
     * or fetchWorkInfo sets it.
     */
    public String identity = "";
    /**
     * Holds 1 or 2 from the two machine rows, or stays empty until one is chosen; judge requires
     * it to be set.
     */
    public String machineType = "";
    public PhotoPickerHelper imagePicker;
    /**
     * Set by whichever release button was tapped. It picks the confirm label in setRelease and
     * decides whether a successful submit opens the pay screen.
     */
    public boolean isPaidRelease = false;
    /**
     * Counts successful uploads in the current submit and is compared with the number of local
     * files to detect the last one.
     */
    public int uploadedCount = 0;
    /**
     * Mixes local file paths from new picks with server paths from fetchWorkInfo. setRelease tells
     * them apart with File.isFile.
     */
    public ArrayList<String> ownerImagePaths = new ArrayList<>();
    /**
     * Same mixing as the owner list. judge does not require this list to be non-empty.
     */
    public ArrayList<String> licenseImagePaths = new ArrayList<>();
    /**
     * Built with a comma before each entry, e.g. ,a.jpg,b.jpg; submitWork strips the first comma.
     */
    public String ownerImageUrls = "";
    public String licenseImageUrls = "";
    /**
     * Picks the list that the next picked or photographed image replaces. The owner add row sets
     * it to true and the license row to false before the source dialog opens.
     */
    public boolean isPickingOwnerImages = false;
    public int licenseRequestCode = 12;
    /**
     * True from the confirm tap until a response or a failure. While true, the top back row and
     * the back key do nothing.
     */
    public boolean isSubmitting = false;
    /**
     * One of the four unit strings, or empty until chosen; submitWork appends it to the price.
     */
    public String priceUnit = "";
    /**
     * pendingOwnerCount and pendingLicenseCount count entries that are not local files. Those
     * entries skip uploading and count against the number of uploads to wait for.
     */
    public int pendingOwnerCount = 0;
    public int pendingLicenseCount = 0;
    /**
     * Written by ParentCategoryListener when a parent row is tapped and read by
     * ChildCategoryListener to find the tapped child in that parent.
     */
    public int selectedParentIndex;
    /**
     * Rewrites the price after each edit so it has at most eight integer digits and two decimals,
     * without leading zeros, and drops a unit suffix.
     */
    public TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Read once before parsing. The dot position below comes from the same trimmed text,
            // so the indexes agree.
            String text = unitPriceEdit.getText().toString().trim();
            // An empty field is left as it is so the user can clear it.
            if (text == null || text.equals("")) {
                return;
            }
            String decimals = "";
            // 46 is '.'
            int dotIndex = unitPriceEdit.getText().toString().trim().lastIndexOf(46);
            // Dotted input is split into an integer part and at most two decimals.
            if (dotIndex != -1) {
                String intPart;
                // More than eight digits before the dot keeps only the first eight. For example,
                // 1234567890.5 has its dot at 10, so the integer part is 12345678 and the result
                // is 12345678.5.
                if (dotIndex > 8) {
                    intPart = "" + Integer.valueOf(text.substring(0, 8));
                } else if (dotIndex == 0) {
                    // a leading dot has no integer digits to parse
                    intPart = "";
                } else {
                    // Integer.valueOf drops leading zeros, so 007.5 becomes 7.5.
                    intPart = "" + Integer.valueOf(text.substring(0, dotIndex));
                }
                if (dotIndex == 0) {
                    // A leading dot gains a zero: .5 becomes 0.5.
                    decimals = "0" + text.substring(dotIndex);
                } else if (text.length() - dotIndex >= 3) {
                    // At least two digits follow the dot, so only the dot and two digits are kept.
                    // For example, 12.345 has its dot at 2 and length 6; substring from 2 to 5
                    // gives .34 and the result is 12.34.
                    decimals = text.substring(dotIndex, dotIndex + 3);
                } else if (text.length() - dotIndex < 3) {
                    // One digit or none after the dot is kept as typed, so 12. stays 12. while the
                    // user is still typing.
                    decimals = text.substring(dotIndex);
                }
                text = intPart + decimals;
            } else {
                // Without a dot the text is cut to eight characters, so 1234567890 becomes
                // 12345678.
                if (text.length() > 8) {
                    text = text.substring(0, 8);
                }
                // Covers a price that still has its unit, as fetchWorkInfo writes it. For example,
                // 120元/亩 splits into 120元 before the slash, its last character is dropped, and 120
                // remains.
                if (text.contains("/")) {
                    text = text.split("/")[0];
                    text = text.substring(0, text.length() - 1);
                }
                // Integer conversion removes leading zeros here too, so 007 becomes 7.
                text = Integer.valueOf(text).intValue() + "";
            }
            // The watcher is detached around setText because setText fires afterTextChanged again,
            // which would rerun this method on its own output.
            unitPriceEdit.removeTextChangedListener(priceTextWatcher);
            unitPriceEdit.setText(text);
            unitPriceEdit.addTextChangedListener(priceTextWatcher);
            // setText moves the cursor back to the start, so it is put at the end to let typing
            // continue.
            unitPriceEdit.setSelection(text.length());
        }
    };

    /**
     * Dispatches by id through nested ifs and switches in which every inner branch returns. So the
     * paid-release code after the switch runs only for the paid button, the crop picker call only
     * for the crop row, and the last line only for the start date row.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.work_category_layout) {
            showCategoryPicker(serviceTypes, workCategoryText, "请选择农活类别");
            return;
        }
        if (id != R.id.start_date_layout) {
            if (id == R.id.end_date_layout) {
                showDatePicker(this.endDateText);
                return;
            }
            if (id != R.id.crop_type_layout) {
                if (id == R.id.free_release_button) {
                    // Must be set before judge, since setRelease reads it for the confirm label.
                    this.isPaidRelease = false;
                    this.freeReleaseButton.setClickable(false);
                    judge(this.freeReleaseButton);
                    return;
                }
                if (id != R.id.paid_release_button) {
                    switch (id) {
                        case R.id.machine_no_layout:
                            // Clears both icons first so only the tapped one shows as selected.
                            resetMachineIcons();
                            this.machineNoIcon.setImageResource(R.drawable.ic_option_selected);
                            this.machineType = "2";
                            return;
                        case R.id.machine_yes_layout:
                            resetMachineIcons();
                            this.machineYesIcon.setImageResource(R.drawable.ic_option_selected);
                            this.machineType = "1";
                            return;
                        case R.id.owner_check_layout:
                            resetOwnerIdentityIcons();
                            this.ownerCheck.setImageResource(R.drawable.ic_option_selected);
                            // The label's own text becomes the identity value that submitWork
                            // sends.
                            this.identity = this.ownerLabel.getText().toString().trim();
                            return;
                        case R.id.owner_image_add_layout:
                            // Routes the next photo, from the album or the camera, into the owner
                            // list.
                            this.isPickingOwnerImages = true;
                            showPhotoSourceDialog();
                            return;
                        case R.id.top_back:
                            // Ignored while a submit runs, in the same way as onKeyDown.
                            if (this.isSubmitting) {
                                return;
                            }
                            finish();
                            return;
                        default:
                            switch (id) {
                                case R.id.other_check_layout:
                                    resetOwnerIdentityIcons();
                                    this.otherCheck.setImageResource(R.drawable.ic_option_selected);
                                    this.identity = this.otherLabel.getText().toString().trim();
                                    return;
                                case R.id.per_pack_layout:
                                    resetPriceUnitIcons();
                                    this.perPackIcon.setImageResource(R.drawable.ic_option_selected);
                                    this.priceUnit = "元/包";
                                    return;
                                case R.id.per_ton_layout:
                                    resetPriceUnitIcons();
                                    this.perTonIcon.setImageResource(R.drawable.ic_option_selected);
                                    this.priceUnit = "元/吨";
                                    return;
                                case R.id.per_mu_layout:
                                    resetPriceUnitIcons();
                                    this.perMuIcon.setImageResource(R.drawable.ic_option_selected);
                                    this.priceUnit = "元/亩";
                                    return;
                                case R.id.per_day_layout:
                                    resetPriceUnitIcons();
                                    this.perDayIcon.setImageResource(R.drawable.ic_option_selected);
                                    this.priceUnit = "元/天";
                                    return;
                                default:
                                    switch (id) {
                                        case R.id.license_image_layout:
                                            this.isPickingOwnerImages = false;
                                            showPhotoSourceDialog();
                                            return;
                                        case R.id.plot_select_layout:
                                            // Plots allowed in all. The picker counts the ids
                                            // already picked against it.
                                            int length = 5;
                                            Intent intent = new Intent(this.context, ExistingPlotActivity.class);
                                            // Mode 5 and request code 5 pair with the resultCode 5
                                            // branch in onActivityResult, which reads area_id and
                                            // owner_image back; area_id also passes the ids picked
                                            // so far.
                                            intent.putExtra("mode", "5");
                                            intent.putExtra("number", length);
                                            intent.putExtra("area_id", this.plotIds);
                                            startActivityForResult(intent, 5);
                                            return;
                                        default:
                                            return;
                                    }
                            }
                    }
                }
                // Reached only for the paid button, since every other id has already returned
                // above.
                this.isPaidRelease = true;
                this.paidReleaseButton.setClickable(false);
                judge(this.paidReleaseButton);
                return;
            }
            // Reached only for the crop row: the start date row skips this block and all other ids
            // return inside it.
            showCategoryPicker(this.cropTypes, this.cropTypeText, "请选择作物类别");
            return;
        }
        // Reached only for the start date row, the one id that skips the first outer block.
        showDatePicker(this.startDateText);
    }

    /**
     * Shows a bottom sheet with camera and album choices. Tapping the backdrop only closes it, and
     * each choice closes it as well.
     */
    public final void showPhotoSourceDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        View view = dialogHelper.showMessageDialog(R.layout.dialog_photo_source, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        View background = view.findViewById(R.id.background_2);
        TextView cameraButton = (TextView) view.findViewById(R.id.dialog_camera);
        TextView albumButton = (TextView) view.findViewById(R.id.dialog_album);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                // The camera screen is started without a request code. This activity collects the
                // taken photo in onRestart from DataHolder's photo_data entry, not in
                // onActivityResult.
                Intent intent = new Intent(activity, MyTakePhotoActivity.class);
                intent.putExtra("photo_from", "light_work_edit");
                startActivity(intent);
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album results are read in onActivityResult, which accepts PictureSelector's
                // choose and camera request codes.
                imagePicker.openAlbum(1);
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Opens a date dialog at the top seeded with today. Picker changes only update selectedDate,
     * and only the confirm button writes it into target, with month and day padded to two digits.
     */
    public void showDatePicker(TextView target) {
        DialogHelper dialogHelper = new DialogHelper(this.context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_date_select, R.style.CommonDialogStyle, Gravity.TOP, R.string.dialog_no_text, false);
        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
        TextView confirmText = (TextView) dialogView.findViewById(R.id.txt_dialog_confirm);
        ConstraintLayout constraintLayout = (ConstraintLayout) dialogView.findViewById(R.id.date_picker_layout);
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based, hence the +1.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(currentYear);
        sb.append("-");
        int monthNumber = currentMonth + 1;
        // For example, March 5 gives month index 2, so monthNumber is 3, padded to 03; day 5
        // becomes 05, and the text is the year followed by -03-05.
        sb.append(monthNumber < 10 ? "0" + monthNumber : Integer.valueOf(monthNumber));
        sb.append("-");
        Object dayPart;
        if (currentDay < 10) {
            dayPart = "0" + currentDay;
        } else {
            dayPart = Integer.valueOf(currentDay);
        }
        sb.append(dayPart);
        // Preset so that confirming without touching the picker writes today.
        selectedDate = sb.toString();
        // The listener pads the picked month and day in the same way as the preset.
        datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int year, int month, int dayOfMonth) {
                int pickedMonth = month + 1;
                selectedDate = year + "-" + (pickedMonth < 10 ? "0" + pickedMonth : Integer.valueOf(pickedMonth)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : Integer.valueOf(dayOfMonth));
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dark color replaces the target's prompt color once a value is set.
                target.setText(selectedDate);
                target.setTextColor(Color.parseColor("#ff333333"));
                dialogHelper.dismissDialog();
            }
        });
        // Tapping the dialog's outer layout closes it without writing anything.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Order matters: kv must be set before the token, the area cache and trackEvent read it, and
     * all views must be bound before fetchWorkInfo is called to fill them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans, rather than resizes, to keep the focused field above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_light_work_edit);
        this.imagePicker = new PhotoPickerHelper(this.activity);
        new StatusBarHelper(this.activity).setWhiteStatusBar();
        // The token defaults to an empty string when none is stored.
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        this.kv = mmkv;
        this.apiToken = mmkv.decodeString("api_token", "");
        Intent intent = getIntent();
        this.workId = intent.getStringExtra("id");
        this.isMe = intent.getStringExtra("is_me");
        this.gson = new Gson();
        String cachedAreas = this.kv.decodeString("getChinaArea", "");
        // An empty cache starts a network fetch, which also stores the result for the next launch.
        if (cachedAreas.equals("")) {
            fetchChinaAreas();
        } else {
            this.chinaAreas = (List) this.gson.fromJson(cachedAreas, new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType());
        }
        // Both assets are parsed as lists of LightType, each with a name and a list of child
        // strings, as the two-level category picker expects.
        String serviceJson = readAssetFile("fuwuleixing.json");
        this.serviceTypes = (List) this.gson.fromJson(serviceJson, new TypeToken<List<LightType>>() {
        }.getType());
        String cropJson = readAssetFile("zuowuleixing.json");
        this.cropTypes = (List) this.gson.fromJson(cropJson, new TypeToken<List<LightType>>() {
        }.getType());
        ((ConstraintLayout) findViewById(R.id.top_back)).setOnClickListener(this);
        this.startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        this.startDateLayout.setOnClickListener(this);
        this.startDateText = (TextView) findViewById(R.id.start_date_text);
        this.endDateLayoutView = (LinearLayout) findViewById(R.id.end_date_layout);
        this.endDateLayoutView.setOnClickListener(this);
        this.endDateText = (TextView) findViewById(R.id.end_date_text);
        this.unitPriceEdit = (EditText) findViewById(R.id.unit_price_edit);
        // Attached before fetchWorkInfo runs, so its setText of the full price string also passes
        // through the watcher.
        this.unitPriceEdit.addTextChangedListener(this.priceTextWatcher);
        this.cropTypeText = (TextView) findViewById(R.id.crop_type_text);
        this.cropTypeLayout = (LinearLayout) findViewById(R.id.crop_type_layout);
        this.cropTypeLayout.setOnClickListener(this);
        this.mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        this.quantityEdit = (EditText) findViewById(R.id.quantity_edit);
        this.ownerImageAddLayout = (LinearLayout) findViewById(R.id.owner_image_add_layout);
        this.ownerImageAddLayout.setOnClickListener(this);
        this.ownerImageList = (RecyclerView) findViewById(R.id.owner_image_list);
        // Each of the three image strips gets its own LayoutManager, because a RecyclerView
        // LayoutManager can be attached to only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.ownerImageList.setLayoutManager(linearLayoutManager);
        this.ownerImageLabel = (TextView) findViewById(R.id.owner_image_label);
        this.plotSelectLayout = (LinearLayout) findViewById(R.id.plot_select_layout);
        this.plotSelectLayout.setOnClickListener(this);
        this.farmImageList = (RecyclerView) findViewById(R.id.farm_image_list);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this.context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.farmImageList.setLayoutManager(linearLayoutManager2);
        this.freeReleaseButton = (TextView) findViewById(R.id.free_release_button);
        this.freeReleaseButton.setOnClickListener(this);
        this.licenseImageLayout = (LinearLayout) findViewById(R.id.license_image_layout);
        this.licenseImageLayout.setOnClickListener(this);
        this.licenseImageRecycler = (RecyclerView) findViewById(R.id.license_image_recycler);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this.context);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.licenseImageRecycler.setLayoutManager(linearLayoutManager3);
        this.licenseImageLabel = (TextView) findViewById(R.id.license_image_label);
        this.workCategoryText = (TextView) findViewById(R.id.work_category_text);
        ((LinearLayout) findViewById(R.id.work_category_layout)).setOnClickListener(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.light_work_edit_parcel_layout);
        this.paidReleaseButton = (TextView) findViewById(R.id.paid_release_button);
        this.paidReleaseButton.setOnClickListener(this);
        TextView descCount = (TextView) findViewById(R.id.desc_count);
        this.descEdit = (EditText) findViewById(R.id.desc_edit);
        // While the description can scroll, the parent is told not to intercept, so drags scroll
        // the text. ACTION_UP hands the touch back. Returning false lets the EditText
        // still handle the event.
        this.descEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touches are handed to the EditText only while its text overflows, so a short
                // description does not block the page from scrolling.
                if (view.getId() == R.id.desc_edit && canTextScroll(descEdit)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        InputHelper inputHelper = new InputHelper(this.context, this.activity);
        inputHelper.addSpaceFilter(this.descEdit);
        inputHelper.setHideKeyboardOnDone(this.descEdit);
        inputHelper.bindLengthLimit(this.descEdit, descCount, 1000);
        ((LinearLayout) findViewById(R.id.owner_check_layout)).setOnClickListener(this);
        this.ownerCheck = (ImageView) findViewById(R.id.owner_check);
        this.ownerLabel = (TextView) findViewById(R.id.owner_label);
        ((LinearLayout) findViewById(R.id.other_check_layout)).setOnClickListener(this);
        this.otherCheck = (ImageView) findViewById(R.id.other_check);
        this.otherLabel = (TextView) findViewById(R.id.other_label);
        ((LinearLayout) findViewById(R.id.machine_no_layout)).setOnClickListener(this);
        this.machineNoIcon = (ImageView) findViewById(R.id.machine_no_icon);
        ((LinearLayout) findViewById(R.id.machine_yes_layout)).setOnClickListener(this);
        this.machineYesIcon = (ImageView) findViewById(R.id.machine_yes_icon);
        this.loadingLayout = (ConstraintLayout) findViewById(R.id.loading);
        ((LinearLayout) findViewById(R.id.per_mu_layout)).setOnClickListener(this);
        this.perMuIcon = (ImageView) findViewById(R.id.per_mu_icon);
        ((LinearLayout) findViewById(R.id.per_day_layout)).setOnClickListener(this);
        this.perDayIcon = (ImageView) findViewById(R.id.per_day_icon);
        ((LinearLayout) findViewById(R.id.per_pack_layout)).setOnClickListener(this);
        this.perPackIcon = (ImageView) findViewById(R.id.per_pack_icon);
        ((LinearLayout) findViewById(R.id.per_ton_layout)).setOnClickListener(this);
        this.perTonIcon = (ImageView) findViewById(R.id.per_ton_icon);
        // Logged once each time the screen is created; a successful submit logs a second event.
        trackEvent("WORK_ADD");
        // Starts the asynchronous load that fills the form; the fields stay as laid out until it
        // answers.
        fetchWorkInfo();
        ActivityReporter.reportActivity(this.activity);
    }

    /**
     * Direction -1 checks upward and 1 downward, so the result is true whenever the text overflows
     * in either direction.
     */
    public final boolean canTextScroll(EditText editText) {
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    /**
     * Requests the area list and, on code 1, copies it into chinaAreas and caches its JSON under
     * getChinaArea, the key onCreate reads. A failure is ignored, the cache stays empty, and the
     * next onCreate fetches again.
     */
    public void fetchChinaAreas() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        farmApi.getChinaArea().enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                if (response.body().getCode() == 1) {
                    chinaAreas = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        chinaAreas.add(response.body().getData().get(i));
                    }
                    String json = gson.toJson(chinaAreas);
                    kv.encode("getChinaArea", json);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {

            }
        });

    }

    /**
     * Reads an asset line by line and joins the lines with no separator, which JSON parsing does
     * not need. On an IOException it prints the trace and returns whatever was read, possibly an
     * empty string.
     */
    public String readAssetFile(String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(filename)));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Handles four result sources: PictureSelector picks, the owner image viewer, the license
     * image viewer and the plot picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In this branch only request codes 188 and 909 are handled, and any
        // other is ignored. A new selection replaces the chosen list instead of adding to it.
        if (resultCode == RESULT_OK) {
            if (requestCode != PictureConfig.CHOOSE_REQUEST && requestCode != PictureConfig.REQUEST_CAMERA) {
                return;
            }
            // Every selected item is added, and the new selection replaces the target list rather
            // than adding to it.
            List<LocalMedia> selectedMedia = PictureSelector.obtainMultipleResult(data);
            if (this.isPickingOwnerImages) {
                this.ownerImagePaths.clear();
                for (int i = 0; i < selectedMedia.size(); i++) {
                    // An SDK above P means Android 10 or later, where getAndroidQToPath is used
                    // instead of getPath.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        this.ownerImagePaths.add(selectedMedia.get(i).getAndroidQToPath());
                    } else {
                        this.ownerImagePaths.add(selectedMedia.get(i).getPath());
                    }
                }
                showOwnerImages(this.ownerImagePaths);
            } else {
                // The null check is needed because the license viewer branch below can replace the
                // list with the object the viewer returned.
                if (this.licenseImagePaths == null) {
                    this.licenseImagePaths = new ArrayList<>();
                } else {
                    this.licenseImagePaths.clear();
                }
                for (int i = 0; i < selectedMedia.size(); i++) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        this.licenseImagePaths.add(selectedMedia.get(i).getAndroidQToPath());
                    } else {
                        this.licenseImagePaths.add(selectedMedia.get(i).getPath());
                    }
                }
                showLicenseImages(this.licenseImagePaths);
            }
        } else if (resultCode == this.ownerRequestCode && requestCode == this.ownerRequestCode) {
            // The viewer returns with a result code equal to the request code, and its list extra
            // is the edited set, which replaces the current list.
            this.ownerImagePaths.clear();
            ArrayList<String> returnedPaths = data.getStringArrayListExtra("list");
            for (int i = 0; i < returnedPaths.size(); i++) {
                this.ownerImagePaths.add(returnedPaths.get(i));
            }
            showOwnerImages(this.ownerImagePaths);
        } else if (resultCode == this.licenseRequestCode && requestCode == this.licenseRequestCode) {
            // The old list is cleared, and then the field is pointed at the returned list object
            // itself instead of having entries copied into it.
            this.licenseImagePaths.clear();
            ArrayList<String> returnedLicensePaths = data.getStringArrayListExtra("list");
            this.licenseImagePaths = returnedLicensePaths;
            showLicenseImages(returnedLicensePaths);
        }
        // Runs separately from the branches above, since the plot picker returns result code 5.
        // plotIds is updated even when owner_image is empty; in that case the method returns and
        // the farm strip keeps its old images.
        if (requestCode == 5 && resultCode == 5) {
            data.getStringExtra("area");
            this.plotIds = data.getStringExtra("area_id");
            data.getStringExtra("mode");
            String ownerImage = data.getStringExtra("owner_image");
            if (ownerImage == null || ownerImage.equals("")) {
                return;
            }
            ArrayList<String> imageList = new ArrayList<>();
            // Empty pieces are dropped, so a,,b gives a and b. Ids are split the same way, and the
            // two lists are matched by index when a farm image is tapped.
            for (String image : ownerImage.split(",")) {
                if (image != null && !image.equals("")) {
                    imageList.add(image);
                }
            }
            ArrayList<String> idList = new ArrayList<>();
            for (String plotId : this.plotIds.split(",")) {
                if (plotId != null && !plotId.equals("")) {
                    idList.add(plotId);
                }
            }
            showFarmImages(imageList, idList);
        }
    }

    /**
     * Collects a photo taken on the camera screen. A File left in DataHolder under photo_data
     * replaces the target list with that single path.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        final File file = (File) DataHolder.getInstance().getData("photo_data");
        if (file != null) {
            // The post delays the update until after onRestart returns. The Handler belongs to the
            // main thread, so the inner runOnUiThread runs its block at once.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPickingOwnerImages) {
                                ownerImagePaths.clear();
                                ownerImagePaths.add(file.getPath());
                                showOwnerImages(ownerImagePaths);
                            } else {
                                if (licenseImagePaths == null) {
                                    licenseImagePaths = new ArrayList<>();
                                } else {
                                    licenseImagePaths.clear();
                                }
                                licenseImagePaths.add(file.getPath());
                                showLicenseImages(licenseImagePaths);
                            }
                            // Cleared so the same photo is not applied again on the next restart.
                            DataHolder.getInstance().setData("photo_data", null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the listing for workId. Code 1 fills the text fields, the choice icons, priceUnit,
     * plotIds and the three image strips. Code 3 shows a notice whose button closes the screen.
     * Other codes and failures leave the form as laid out.
     */
    public void fetchWorkInfo() {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        farmApi.getLightWorkInfo(this.apiToken, this.workId, this.isMe).enqueue(new Callback<ApiGetLightWorkInfo>() {
            @Override
            public void onResponse(Call<ApiGetLightWorkInfo> call, Response<ApiGetLightWorkInfo> res) {
                if (res.body().getCode() == 1) {
                    res.body().getData().getId();
                    res.body().getData().getName();
                    String identity = res.body().getData().getIdentity();
                    res.body().getData().getDate();
                    String area = res.body().getData().getArea_num() + "亩";
                    String price = res.body().getData().getPrice();
                    String category = res.body().getData().getCategory();
                    String crop = res.body().getData().getCrop();
                    String desc = res.body().getData().getDesc();
                    String start = res.body().getData().getStart();
                    String end = res.body().getData().getEnd();
                    String number = res.body().getData().getNumber();
                    res.body().getData().getAddress();
                    res.body().getData().getTim_other_user_id();
                    res.body().getData().getLight_id();
                    String mobile = res.body().getData().getMobile();
                    res.body().getData().getIs_me();
                    res.body().getData().getIs_evaluation();
                    String isMachine = res.body().getData().getIs_machine();
                    String avatarUrl = "https://api.example" + "/" + res.body().getData().getAvatar();
                    // Only this literal marks the owner row, and any other value marks the other
                    // row. The stored identity is the label text, so a later submit sends the
                    // label rather than the value the server returned.
                    if (identity.equals("地主")) {
                        ownerCheck.setImageResource(R.drawable.ic_option_selected);
                        LightWorkEditActivity.this.identity = ownerLabel.getText().toString().trim();
                    } else {
                        otherCheck.setImageResource(R.drawable.ic_option_selected);
                        LightWorkEditActivity.this.identity = otherLabel.getText().toString().trim();
                    }

                    // Any value other than 1 or 2 leaves machineType empty, so judge will ask for
                    // a choice.
                    if (isMachine.equals("2")) {
                        machineNoIcon.setImageResource(R.drawable.ic_option_selected);
                        machineType = "2";
                    } else if (isMachine.equals("1")) {
                        machineYesIcon.setImageResource(R.drawable.ic_option_selected);
                        machineType = "1";
                    }

                    String unit = "";
                    // The unit is rebuilt from the price text. For example, 120元/亩 splits into
                    // 120元 and 亩; the last character of the first part, a slash and the second
                    // part give 元/亩. A price with no slash leaves unit empty, and no icon is
                    // marked.
                    if (price.contains("/")) {
                        unit = price.split("/")[0];
                        unit = unit.substring(unit.length() - 1) + "/" + price.split("/")[1];
                        resetPriceUnitIcons();
                    }
                    if (unit.equals("元/亩")) {
                        perMuIcon.setImageResource(R.drawable.ic_option_selected);
                        priceUnit = "元/亩";
                    } else if (unit.equals("元/天")) {
                        perDayIcon.setImageResource(R.drawable.ic_option_selected);
                        priceUnit = "元/天";
                    } else if (unit.equals("元/包")) {
                        perPackIcon.setImageResource(R.drawable.ic_option_selected);
                        priceUnit = "元/包";
                    } else if (unit.equals("元/吨")) {
                        perTonIcon.setImageResource(R.drawable.ic_option_selected);
                        priceUnit = "元/吨";
                    }
                    workCategoryText.setText(category);
                    startDateText.setText(start);
                    endDateText.setText(end);
                    // The full price with its unit goes in here, and priceTextWatcher cuts it to
                    // the number, e.g. 120.
                    unitPriceEdit.setText(price);
                    quantityEdit.setText(number);
                    cropTypeText.setText(crop);
                    mobileEdit.setText(mobile);
                    descEdit.setText(desc);
                    // Dark text replaces the prompt color on each filled field, as the pickers do
                    // after a choice.
                    workCategoryText.setTextColor(Color.parseColor("#ff333333"));
                    startDateText.setTextColor(Color.parseColor("#ff333333"));
                    endDateText.setTextColor(Color.parseColor("#ff333333"));
                    unitPriceEdit.setTextColor(Color.parseColor("#ff333333"));
                    quantityEdit.setTextColor(Color.parseColor("#ff333333"));
                    cropTypeText.setTextColor(Color.parseColor("#ff333333"));
                    mobileEdit.setTextColor(Color.parseColor("#ff333333"));
                    descEdit.setTextColor(Color.parseColor("#ff333333"));

                    // Server paths go into the same lists as local picks. setRelease later sends
                    // them without uploading because they are not local files.
                    licenseImagePaths.clear();
                    List<String> licenseImages = res.body().getData().getLicense_image();
                    for (int i = 0; i < licenseImages.size(); i++) {
                        licenseImagePaths.add(licenseImages.get(i));
                    }

                    showLicenseImages(licenseImagePaths);

                    ownerImagePaths.clear();
                    for (int i = 0; i < res.body().getData().getImage().size(); i++) {
                        ownerImagePaths.add(res.body().getData().getImage().get(i));
                    }
                    showOwnerImages(ownerImagePaths);

                    ArrayList<ApiGetLightWorkInfo.DataBean.FarmBean> farms = new ArrayList<>();
                    ArrayList<String> farmImages = new ArrayList<>();
                    ArrayList<String> farmIds = new ArrayList<>();
                    // ids gets a comma before each farm id, e.g. ,3,7, and substring(1) gives 3,7.
                    // With no farms, plotIds keeps its earlier value.
                    String ids = "";

                    for (int i = 0; i < res.body().getData().getFarm().size(); i++) {
                        farms.add(res.body().getData().getFarm().get(i));
                        farmImages.add(res.body().getData().getFarm().get(i).getImage());
                        farmIds.add(String.valueOf(res.body().getData().getFarm().get(i).getId()));
                        ids = ids + "," + res.body().getData().getFarm().get(i).getId();
                    }
                    if (ids.length() > 0) {
                        plotIds = ids.substring(1);
                    }
                    showFarmImages(farmImages, farmIds);

                } else if (res.body().getCode() == 3) {
                    // Code 3 shows a single-button notice, and acknowledging it closes the screen.
                    DialogHelper dialogHelper = new DialogHelper(context);
                    View inflate = dialogHelper.showMessageDialog(R.layout.dialog_common_message, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                    ((TextView) inflate.findViewById(R.id.single_dialog_title)).setText("当前信息已删除");
                    ((TextView) inflate.findViewById(R.id.single_dialog_tip)).setVisibility(View.GONE);
                    inflate.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
                    TextView textView = (TextView) inflate.findViewById(R.id.go_on);
                    textView.setText("知道了");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p) {
                            dialogHelper.dismissDialog();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightWorkInfo> call, Throwable t) {
            }
        });

    }

    /**
     * Builds a new adapter on each call. Tapping an image opens plot details for the id at the
     * same position, so farmUrls and farmIds must match in order and length.
     */
    public void showFarmImages(ArrayList<String> farmUrls, ArrayList<String> farmIds) {
        LightImageHttpAdapter imageHttpAdapter = new LightImageHttpAdapter(activity, farmUrls, context, "https://api.example", true);
        farmImageList.setAdapter(imageHttpAdapter);
        imageHttpAdapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, PlotDetailsActivity.class);
                intent.putExtra("id", farmIds.get(position));
                intent.putExtra("pure_details", "true");
                intent.putExtra("intent", "LightWork");
                startActivity(intent);
            }
        });
    }

    /**
     * Opens a bottom dialog with a parent list and a child list. A parent tap fills the child list
     * through ParentCategoryListener, and a child tap writes the choice into target and closes the
     * dialog through ChildCategoryListener.
     */
    public void showCategoryPicker(List<LightType> typeList, TextView target, String title) {
        DialogHelper dialogHelper = new DialogHelper(this.context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_type_select, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        RelativeLayout scrollContent = dialogView.findViewById(R.id.scroll_content);
        TextView titleText = dialogView.findViewById(R.id.e_account_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // One of the three lists in the shared layout is hidden; the other two hold parents and
        // children.
        dialogView.findViewById(R.id.wait_for_dispatch_list).setVisibility(View.GONE);
        RecyclerView parentList = dialogView.findViewById(R.id.my_order_execute_list);
        LinearLayoutManager parentLayoutManager = new LinearLayoutManager(this.context);
        parentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        parentList.setLayoutManager(parentLayoutManager);
        RecyclerView childList = dialogView.findViewById(R.id.my_order_complete_list);
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(this.context);
        childLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        childList.setLayoutManager(childLayoutManager);
        List<String> parentNames = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            parentNames.add(typeList.get(i).getName());
        }
        TextViewAdapter parentAdapter = new TextViewAdapter(this.context, parentNames);
        parentList.setAdapter(parentAdapter);
        // The listener keeps typeList, the child list, the target and the dialog, so the child tap
        // can finish the pick without calling back here.
        parentAdapter.setListener(new ParentCategoryListener(this, typeList, childList, target, dialogHelper));
        scrollContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Switches the add row's label depending on whether any image exists, then rebinds the strip
     * to the same list object.
     */
    public void showOwnerImages(final ArrayList<String> paths) {
        if (paths.size() > 0) {
            this.ownerImageLabel.setText("修改照片");
        } else {
            this.ownerImageLabel.setText("添加照片");
        }
        LightImageHttpAdapter adapter = new LightImageHttpAdapter(this.activity, paths, this.context, "https://api.example", true);
        this.ownerImageList.setAdapter(adapter);
        adapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int p) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", p);
                intent.putExtra("boolean", true);
                // The viewer edits the whole list starting at the tapped position; its result
                // comes back with this code as both request and result code.
                intent.putExtra("requestCode", ownerRequestCode);
                startActivityForResult(intent, ownerRequestCode);
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first gap, showing a toast and making the
     * tapped button clickable again. The order is identity, machine, plot, category, start, end,
     * unit, price, quantity, crop, description, owner photos and date order. License photos and
     * mobile are not checked. Only when every check passes does it call setRelease.
     */
    public void judge(View v) {
        String startText = this.startDateText.getText().toString().trim();
        String endText = this.endDateText.getText().toString().trim();
        if (this.identity.equals("")) {
            Toast.makeText(this.context, "请选择我的身份", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
            return;
        }
        if (this.machineType.equals("")) {
            Toast.makeText(this.context, "请选择是否自备农机", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
            return;
        }
        if (this.plotIds.equals("")) {
            Toast.makeText(this.context, "请添加地块", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
            return;
        }
        // In the nested ifs, the toasts after each inner block report the field whose check
        // failed, read from the innermost block outward.
        if (!this.workCategoryText.getText().toString().trim().equals("") && !this.workCategoryText.getText().toString().trim().equals("请选择农活类别")) {
            if (!startText.equals("") && !startText.equals("请选择开始时间")) {
                if (!endText.equals("") && !endText.equals("请选择结束时间")) {
                    if (this.priceUnit.equals("")) {
                        Toast.makeText(this.context, "请选择价格单位", Toast.LENGTH_SHORT).show();
                        v.setClickable(true);
                        return;
                    }
                    if (this.unitPriceEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(this.context, "请输入单价", Toast.LENGTH_SHORT).show();
                        v.setClickable(true);
                        return;
                    }

                    if (this.quantityEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(this.context, "请输入需求数量", Toast.LENGTH_SHORT).show();
                        v.setClickable(true);
                        return;
                    }
                    if (this.cropTypeText.getText().toString().trim().equals("") || this.cropTypeText.getText().toString().trim().equals("请选择作物类别")) {
                        Toast.makeText(this.context, "请选择作物类别", Toast.LENGTH_SHORT).show();
                        v.setClickable(true);
                        return;
                    } else if (this.descEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(this.context, "请描述一下其他条件", Toast.LENGTH_SHORT).show();
                        v.setClickable(true);
                        return;
                    } else if (this.ownerImagePaths == null || this.ownerImagePaths.size() == 0) {
                        Toast.makeText(this.context, "请添加本人照片", Toast.LENGTH_SHORT).show();
                        v.setClickable(true);
                        return;

                    } else if (MeasureUtils.dateStringToLong(startText) > MeasureUtils.dateStringToLong(endText)) {
                        // Equal dates pass; only a start later than the end is refused.
                        Toast.makeText(this.context, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                        v.setClickable(true);
                        return;

                    } else {
                        setRelease(v);
                        return;
                    }
                }
                Toast.makeText(this.context, "请选择结束时间", Toast.LENGTH_SHORT).show();
                v.setClickable(true);
                return;
            }
            Toast.makeText(this.context, "请选择开始时间", Toast.LENGTH_SHORT).show();
            v.setClickable(true);
            return;
        }
        Toast.makeText(this.context, "请选择农活类别", Toast.LENGTH_SHORT).show();
        v.setClickable(true);
    }

    /**
     * Same labelling and viewer flow as showOwnerImages, but with the license list and
     * licenseRequestCode.
     */
    public void showLicenseImages(final ArrayList<String> paths) {
        if (paths.size() > 0) {
            this.licenseImageLabel.setText("修改照片");
        } else {
            this.licenseImageLabel.setText("添加照片");
        }
        LightImageHttpAdapter adapter = new LightImageHttpAdapter(this.activity, paths, this.context, "https://api.example", true);
        this.licenseImageRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new LightImageHttpAdapter.ImageHttpItemClickListener() {
            @Override
            public void onItemClick(int p) {
                Intent intent = new Intent(context, ImageEnlargeActivity.class);
                intent.putStringArrayListExtra("list", paths);
                intent.putExtra("position", p);
                intent.putExtra("boolean", true);
                intent.putExtra("requestCode", licenseRequestCode);
                startActivityForResult(intent, licenseRequestCode);
            }
        });
    }

    /**
     * Each reset helper clears one group of choice icons so the caller can mark a single one.
     */
    public void resetOwnerIdentityIcons() {
        this.ownerCheck.setImageResource(R.drawable.ic_option_unselected);
        this.otherCheck.setImageResource(R.drawable.ic_option_unselected);
    }

    public void resetMachineIcons() {
        this.machineNoIcon.setImageResource(R.drawable.ic_option_unselected);
        this.machineYesIcon.setImageResource(R.drawable.ic_option_unselected);
    }

    public void resetPriceUnitIcons() {
        this.perMuIcon.setImageResource(R.drawable.ic_option_unselected);
        this.perDayIcon.setImageResource(R.drawable.ic_option_unselected);
        this.perPackIcon.setImageResource(R.drawable.ic_option_unselected);
        this.perTonIcon.setImageResource(R.drawable.ic_option_unselected);
    }

    /**
     * Shows a confirm sheet whose label depends on isPaidRelease. Confirming starts uploads and
     * submission on a worker thread, and cancelling only closes the sheet.
     */
    public void setRelease(View v) {
        // Re-enabled now that validation has passed, so the button works again if the sheet is
        // cancelled.
        v.setClickable(true);
        DialogHelper dialogHelper = new DialogHelper(this.context);
        View inflate = dialogHelper.showMessageDialog(R.layout.dialog_contact_options, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);
        ((ImageView) inflate.findViewById(R.id.measure_case_option_1)).setImageResource(R.drawable.ic_measure_case_option);
        ((ImageView) inflate.findViewById(R.id.measure_case_option_2)).setImageResource(R.drawable.ic_measure_case_option);
        ((ImageView) inflate.findViewById(R.id.measure_case_option_3)).setImageResource(R.drawable.ic_measure_case_option);
        TextView textView = (TextView) inflate.findViewById(R.id.measure_case_confirm);
        if (this.isPaidRelease) {
            textView.setText("付费发布");
        } else {
            textView.setText("普通发布");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View confirmView) {
                dialogHelper.dismissDialog();
                // Set before the worker starts so the back key and the top back row are blocked
                // for the whole upload and submit.
                isSubmitting = true;
                loadingLayout.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Counters and URL strings are reset at the start of each attempt, so a
                        // retry after a failure starts clean.
                        pendingOwnerCount = 0;
                        pendingLicenseCount = 0;
                        uploadedCount = 0;
                        ownerImageUrls = "";
                        licenseImageUrls = "";

                        // A path that is a local file is uploaded. Anything else is taken as an
                        // existing server path, counted as pending and appended directly.
                        for (int o = 0; o < ownerImagePaths.size(); o++) {
                            File file = new File(ownerImagePaths.get(o));
                            if (file.isFile()) {
                                uploadImage(file, true, confirmView);
                            } else {
                                pendingOwnerCount++;
                                ownerImageUrls += "," + ownerImagePaths.get(o);
                            }
                        }

                        for (int k = 0; k < licenseImagePaths.size(); k++) {
                            File file2 = new File(licenseImagePaths.get(k));
                            if (file2.isFile()) {
                                uploadImage(file2, false, confirmView);
                            } else {
                                pendingLicenseCount++;
                                licenseImageUrls += "," + licenseImagePaths.get(k);
                            }
                        }

                        // 都是网络图片时直接提交
                        if (pendingLicenseCount == licenseImagePaths.size()
                                && pendingOwnerCount == ownerImagePaths.size()) {
                            // With no local files there are no callbacks to wait for. For example,
                            // two owner paths and one license path, all remote, give pending
                            // counts 2 and 1, equal to the list sizes, so the submit runs here.
                            // Otherwise the last upload callback submits.
                            submitWork("1", confirmView);
                        }
                    }
                }).start();

            }
        });
        ((TextView) inflate.findViewById(R.id.measure_case_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Compresses the file and posts it as multipart data with the token. Each success adds the
     * returned path to the owner or license string and counts it. The callback that brings the
     * count up to the total number of paths minus the pending ones submits.
     */
    public void uploadImage(File file, boolean isOwnerImage, View v) {
        File compressImage = PhotoUtils.compressImage(this.context, file);
        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("api_token", this.apiToken);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", compressImage.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), compressImage));
        RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class).uploadImage(tokenPart, imagePart).enqueue(new Callback<ApiSetImage>() {
            @Override
            public void onResponse(Call<ApiSetImage> call, Response<ApiSetImage> res) {
                // Both buttons are re-enabled on every response, successful or not.
                freeReleaseButton.setClickable(true);
                paidReleaseButton.setClickable(true);
                // Unlike the other responses, this code is compared as a string.
                if (res.body() != null && res.body().getCode().equals("1")) {
                    uploadedCount++;
                    if (isOwnerImage) {
                        ownerImageUrls += "," + res.body().getData().getImage();
                    } else if (!isOwnerImage) {
                        licenseImageUrls += "," + res.body().getData().getImage();
                    }
                    // For example, two owner paths with one local, plus one remote license path,
                    // give 3 - (1 + 1) = 1, so the first successful upload submits.
                    if (uploadedCount == licenseImagePaths.size() + ownerImagePaths.size() - (pendingOwnerCount + pendingLicenseCount)) {
                        submitWork("1", v);
                    }

                } else {
                    // A failed upload clears isSubmitting so the screen can be left again, and
                    // shows the failure helper.
                    isSubmitting = false;
                    PhotoUtils.showSubmitFailure(context, v);
                }
            }

            @Override
            public void onFailure(Call<ApiSetImage> call, Throwable t) {
                isSubmitting = false;
                PhotoUtils.showSubmitFailure(context, v);
            }
        });

    }

    /**
     * Sends every form value, the joined image strings and workId to setLightWorkUpdate. The
     * status argument is passed through unchanged; both callers pass 1.
     */
    public void submitWork(String status, View v) {
        FarmApi farmApi = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        // Drops the single leading comma left by the accumulation, so ,a.jpg,b.jpg becomes
        // a.jpg,b.jpg.
        if (ownerImageUrls.trim().length() > 1 && ownerImageUrls.substring(0, 1).equals(",")) {
            ownerImageUrls = ownerImageUrls.substring(1, ownerImageUrls.length());
        }
        if (licenseImageUrls.trim().length() > 1 && licenseImageUrls.substring(0, 1).equals(",")) {
            licenseImageUrls = licenseImageUrls.substring(1, licenseImageUrls.length());
        }
        // The price is sent as the number plus the unit, e.g. 120 and 元/亩 give 120元/亩, the same
        // form fetchWorkInfo parses back.
        farmApi.setLightWorkUpdate(apiToken, workCategoryText.getText().toString().trim(),
                startDateText.getText().toString().trim(),
                endDateText.getText().toString().trim(),
                unitPriceEdit.getText().toString().trim() + priceUnit,
                quantityEdit.getText().toString().trim(),
                cropTypeText.getText().toString().trim(),
                mobileEdit.getText().toString().trim(),
                plotIds,
                descEdit.getText().toString().trim(),
                identity,
                machineType,
                ownerImageUrls,
                status,
                licenseImageUrls,
                workId
        ).enqueue(new Callback<ApiSetLightWork>() {
            @Override
            public void onFailure(Call<ApiSetLightWork> call, Throwable t) {
                isSubmitting = false;
                PhotoUtils.showSubmitFailure(context, v);
            }

            @Override
            public void onResponse(Call<ApiSetLightWork> call, Response<ApiSetLightWork> res) {
                // Cleared on every response before the code is checked, so a rejected submit also
                // unblocks the back key.
                isSubmitting = false;
                if (res.body().getCode() == 1) {
                    trackEvent("WORK_ADD_1");
                    // The collected URL strings and the upload counter are reset after a
                    // successful submit, and again when a submit starts.
                    uploadedCount = 0;
                    ownerImageUrls = "";
                    licenseImageUrls = "";

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            if (isPaidRelease) {
                                // A marker is stored under the WX key before the pay screen opens.
                                // The pay screen receives the id returned by the server, with cate
                                // and type both set to 1.
                                kv.encode("WX", "亮起来我的发布_列表");
                                Intent intent = new Intent(context, LightPublishPayActivity.class);
                                intent.putExtra("id", res.body().getData().getId());
                                intent.putExtra("cate", "1");
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            } else {
                                PhotoUtils.showSubmitSuccess(context, activity);
                            }
                        }
                    });
                } else {
                    PhotoUtils.showSubmitFailure(context, v);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is swallowed while a submit is in progress, so the screen
        // cannot be left during uploading.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super means the default back action does not run.
            if (this.isSubmitting) {
                return false;
            }
            return super.onKeyDown(keyCode, keyEvent);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Sends one event under the LIGHT_EVENT category with the registration id, user id and channel
     * read from kv, which default to 0, 0 and normal.
     */
    public void trackEvent(String eventName) {
        String userId = kv.decodeString("user_id", "0");
        // The logger is built on the first call only. If its initialization fails, the exception
        // is printed and the same logger is still used.
        if (this.MethodLogger == null) {
            this.MethodLogger = new SlsLogger();
            try {
                this.MethodLogger.initProducer(context);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        String channelName = this.kv.decodeString("channel_name", "normal");
        String registrationId = this.kv.decodeString("registrationId_not", "0");

        this.MethodLogger.sendMethodLog(registrationId, userId, "LIGHT_EVENT", eventName, channelName);
    }

}
