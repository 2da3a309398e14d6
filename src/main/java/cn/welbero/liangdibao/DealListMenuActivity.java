/*
 * Builds a deal-entry screen where the user types a unit price, an area, an owner name and mobile,
 * and an actual income, and the total (area times price) is recomputed on every edit of price or
 * area. Plot pickers started for a result (request codes 5, 2 and 3) return an area, an area id
 * and a mode that fill the area field and decide whether it stays editable. The chosen mode later
 * decides whether the typed area or the area id is sent. Submission goes through checkInput, a
 * summary dialog and an asynchronous setDeal call. The second tab needs a hardware mac kept under
 * "mac" in an MMKV store, taken from the server by getMac or from a two-second Bluetooth LE scan
 * that uploads what it finds.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.welbero.liangdibao.util.ApiGetMac;
import cn.welbero.liangdibao.util.ApiSetDeal;
import cn.welbero.liangdibao.util.ApiSetMac;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.helper.ActivityReporter;
import app.ui.DecimalInputWatcher;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handles every click itself in onClick, which switches on the view id; each button registered in
 * onCreate routes there.
 */
public class DealListMenuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Base address for the three Retrofit calls; submitDeal, uploadMac and getMac each build a
     * fresh Retrofit instance from it.
     */
    public String baseUrl = "https://measure.demo-service.example";
    /**
     * Set in onCreate to the pattern 0.00, so every amount shown has exactly two decimals, e.g.
     * 12.5 is shown as 12.50.
     */
    public DecimalFormat decimalFormat;
    public ConstraintLayout bottomPanelLayout;
    public ConstraintLayout submitLayout;
    public EditText unitPriceInput;
    /**
     * Parsed price and area, written by calculateAmount on each price or area edit before the
     * product is formatted.
     */
    public double unitPriceValue;
    /**
     * Snapshots of the price, name and mobile fields, taken by checkInput and again by the confirm
     * button; the plot pickers and submitDeal read these fields rather than the inputs.
     */
    public String priceText;
    public String ownerName;
    public String ownerMobile;
    public LinearLayout listButton;
    public ConstraintLayout farmWorkLayout;
    public EditText ownerNameInput;
    public EditText ownerMobileInput;
    public LinearLayout hiddenSectionLayout;
    public EditText areaInput;
    public double areaValue;
    public EditText actualIncomeInput;
    public TextView totalAmountView;
    public ConstraintLayout existingPlotLayout;
    public ConstraintLayout autoMobileLayout;
    public ConstraintLayout addPlotLayout;
    /**
     * Deal mode, "1" by default; in mode "1" the typed area is submitted, in any other mode areaId
     * is submitted instead (see showDialog).
     */
    public String mode = "1";
    /**
     * Id of a chosen plot, set from the launching intent or from a picker result; empty until one
     * of those supplies it.
     */
    public String areaId = "";
    public TextView tabOneTitle;
    public View tabOneIndicator;
    public TextView tabTwoTitle;
    public View tabTwoIndicator;
    public LinearLayout tabOneContent;
    public EditText remarksInput;
    public String apiToken;
    public Context activityContext = this;
    public Activity activityRef = this;
    public MMKV storage;
    public TextView confirmView;
    public boolean decimalValid;
    public LinearLayout tabTwoButton;
    public LinearLayout tabOneButton;
    public String macAddress;
    /**
     * Checked one at a time in checkBluetoothPermission; as soon as any one is not granted, the
     * whole array is requested at once with request code 100.
     */
    public String[] bluetoothPermissions = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE};

    public BluetoothAdapter bluetoothAdapter;
    /**
     * Request code initBLE passes when asking the system to turn Bluetooth on.
     */
    public int enableBluetoothRequestCode = 1;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the UI
     * thread's looper; it carries the scan timeout and onDestroy clears its queue.
     */
    public Handler handler = new Handler();
    /**
     * Length of one LE scan: after 2000 ms the posted timeout in scanBleDevice stops the scan and
     * shows hardwareStatus.
     */
    public int scanDurationMillis = 2000;
    /**
     * Address of the last matching device the scan callback saw; empty until a match.
     */
    public String deviceAddress = "";
    /**
     * Kept in a field so scanBleDevice and onDestroy can stop the same callback that started the
     * scan.
     */
    public BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * Text the scan timeout shows; it starts as one message and the scan callback replaces it with
     * another once a matching device is found.
     */
    public String hardwareStatus = "未绑定到硬件";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the layout keeps its
        // size while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_deal_list_menu);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activityRef);
        statusBarHelper.setWhiteStatusBar();

        decimalFormat = new DecimalFormat("0.00");
        // The token and mac are read here, from the "measurement" store (the mac again at each
        // tap of tab two).
        storage = MMKV.mmkvWithID("measurement");
        // Both reads default to an empty string when the key is missing, so later equals checks on
        // these values start from a string, not null.
        apiToken = storage.decodeString("api_token" , "");
        macAddress = storage.decodeString("mac" , "");

        ConstraintLayout headerCloseIcon = findViewById(R.id.dealListMenuBackLayout);
        headerCloseIcon.setOnClickListener(this);

        unitPriceInput = findViewById(R.id.unitPriceInput);
        getEdittext_sign_out(unitPriceInput);

        ownerNameInput = findViewById(R.id.ownerNameInput);
        getEdittext_sign_out(ownerNameInput);

        ownerMobileInput = findViewById(R.id.ownerMobileInput);
        getEdittext_sign_out(ownerMobileInput);

        listButton = findViewById(R.id.listButton);
        listButton.setOnClickListener(this);

        farmWorkLayout = findViewById(R.id.farmWorkLayout);
        farmWorkLayout.setOnClickListener(this);

        submitLayout = findViewById(R.id.submitLayout);
        submitLayout.setOnClickListener(this);

        hiddenSectionLayout = findViewById(R.id.hiddenSectionLayout);

        areaInput = findViewById(R.id.areaInput);
        getEdittext_sign_out(areaInput);
        // Area and income each get a DecimalInputWatcher here; area also gets the recalculating
        // watcher from priceListener, which is added later.
        areaInput.addTextChangedListener(new DecimalInputWatcher(areaInput , 20 , 2));

        actualIncomeInput = findViewById(R.id.actualIncomeInput);
        getEdittext_sign_out(actualIncomeInput);
        actualIncomeInput.addTextChangedListener(new DecimalInputWatcher(actualIncomeInput , 20 , 2));

        totalAmountView = findViewById(R.id.totalAmountView);

        existingPlotLayout = findViewById(R.id.existingPlotLayout);
        existingPlotLayout.setOnClickListener(this);

        autoMobileLayout = findViewById(R.id.autoMobileLayout);
        autoMobileLayout.setOnClickListener(this);

        addPlotLayout = findViewById(R.id.addPlotLayout);
        addPlotLayout.setOnClickListener(this);

        tabOneTitle = findViewById(R.id.tabOneTitle);
        tabOneIndicator = findViewById(R.id.tabOneIndicator);
        tabTwoTitle = findViewById(R.id.tabTwoTitle);
        tabTwoIndicator = findViewById(R.id.tabTwoIndicator);

        tabOneContent = findViewById(R.id.tabOneContent);
        remarksInput = findViewById(R.id.remarksInput);
        bottomPanelLayout = findViewById(R.id.bottomPanelLayout);

        tabOneButton = findViewById(R.id.tabOneButton);
        tabOneButton.setOnClickListener(this);
        tabTwoButton = findViewById(R.id.tabTwoButton);
        tabTwoButton.setOnClickListener(this);

        Intent intentData = getIntent();

        // Arriving with an area_id means the plot is fixed already: the area field is locked and
        // the three plot pickers are made unclickable so the plot can't be swapped.
        if(intentData.getStringExtra("area_id") != null) {
            areaId = intentData.getStringExtra("area_id");
            areaInput.setFocusable(false);
            areaInput.setFocusableInTouchMode(false);

            existingPlotLayout.setClickable(false);
            autoMobileLayout.setClickable(false);
            addPlotLayout.setClickable(false);
        }

        if(intentData.getStringExtra("name") != null && intentData.getStringExtra("name") != null) {
            // The literal value 无 clears the field instead of being shown in it; the same rule
            // applies to the mobile below.
            if("无".equals(intentData.getStringExtra("name"))) {
                ownerNameInput.setText("");
            } else {
                ownerNameInput.setText(intentData.getStringExtra("name"));
            }
        }

        if(intentData.getStringExtra("mobile") != null && intentData.getStringExtra("mobile") != null) {
            if("无".equals(intentData.getStringExtra("mobile"))) {
                ownerMobileInput.setText("");
            } else {
                ownerMobileInput.setText(intentData.getStringExtra("mobile"));
            }
        }

        if(intentData.getStringExtra("area") != null) {
            areaInput.setText(intentData.getStringExtra("area"));
        }

        // A mode from the launching intent replaces the default "1", and with it which area value
        // showDialog submits.
        if(intentData.getStringExtra("mode") != null) {
            mode = intentData.getStringExtra("mode");
        }

        // Coming from PlotDetailsActivity hides hiddenSectionLayout; openPreviousPage returns to
        // that caller just by finishing.
        if(intentData.getStringExtra("intent") != null && "PlotDetailsActivity".equals(intentData.getStringExtra("intent"))) {
            hiddenSectionLayout.setVisibility(View.GONE);
        }


        // The price and area watchers are attached only after the intent values are written, so
        // the area set above does not trigger calculateAmount at this point.
        priceListener();
        ActivityReporter.reportActivity(activityRef);

    }

    @Override
    public void onResume() {
        super.onResume();
        listButton.setClickable(true);
        submitLayout.setClickable(true);
        farmWorkLayout.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels any discovery, LE scan and pending scan timer still running when the page is destroyed.
        handler.removeCallbacksAndMessages(null);
        if(bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            if(scanCallback != null) {
                bluetoothAdapter.stopLeScan(scanCallback);
            }
        }
    }

    /**
     * Each picker answers with a result code equal to its request code: 5 from
     * ExistingPlotActivity, 2 from AutomaticMobileActivity and 3 from AddPlotNewActivity; any
     * other pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == 5) {
                String area = data.getStringExtra("area");
                areaId = data.getStringExtra("area_id");
                mode = data.getStringExtra("mode");

                String ownerName = data.getStringExtra("owner_name");
                String ownerMobile = data.getStringExtra("owner_mobile");

                // Only the code 5 result carries owner details; if either one is non-empty, the
                // user is asked whether to replace the current name and mobile.
                if((ownerName != null && !ownerName.equals("")) || (ownerMobile != null && !ownerMobile.equals(""))) {
                    showReplaceDialog(ownerName , ownerMobile);
                }

                // Mode "1" means the area is typed by hand, so the field becomes editable and
                // takes focus; any other mode locks it against edits.
                if(mode.equals("1")) {
                    areaInput.setFocusable(true);
                    areaInput.setFocusableInTouchMode(true);
                    areaInput.requestFocus();
                } else {
                    areaInput.setFocusable(false);
                }

                // Setting the text already fires the area watcher's recalculation; the explicit
                // call after it repeats the same product with the same inputs.
                areaInput.setText(area);

                calculateAmount();
            }
        }
        if (requestCode == 2) {
            if (resultCode == 2) {
                String area = data.getStringExtra("area");
                areaId = data.getStringExtra("area_id");
                mode = data.getStringExtra("mode");

                if(mode.equals("1")) {
                    areaInput.setFocusable(true);
                    areaInput.setFocusableInTouchMode(true);
                    areaInput.requestFocus();
                } else {
                    areaInput.setFocusable(false);
                }

                areaInput.setText(area);

                calculateAmount();
            }
        }
        if (requestCode == 3) {
            if (resultCode == 3) {
                String area = data.getStringExtra("area");
                areaId = data.getStringExtra("area_id");
                mode = data.getStringExtra("mode");

                if(mode.equals("1")) {
                    areaInput.setFocusable(true);
                    areaInput.setFocusableInTouchMode(true);
                    areaInput.requestFocus();
                } else {
                    areaInput.setFocusable(false);
                }

                areaInput.setText(area);

                calculateAmount();
            }
        }
    }

    /**
     * The total is area times unit price, written to both the total view and the income field,
     * e.g. area 2.5 and price 120 give 300.00 in both. Because income is overwritten on every
     * price or area edit, a hand-entered income lasts only until one of them changes. A parse
     * failure returns before anything is shown, so both views keep their old text.
     */
    public void calculateAmount() {

        if (unitPriceInput.getText().toString().trim().length() > 0 && areaInput.getText().toString().trim().length() > 0) {
            try {
                unitPriceValue = Double.valueOf(unitPriceInput.getText().toString().trim());
                areaValue = Double.valueOf(areaInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                return;
            }

            totalAmountView.setText(decimalFormat.format(areaValue * unitPriceValue));
            actualIncomeInput.setText(decimalFormat.format(areaValue * unitPriceValue));
        } else {
            if(totalAmountView.getText().toString().length() > 0) {
                totalAmountView.setText("0.00");
            }

            if(actualIncomeInput.getText().toString().length() > 0) {
                actualIncomeInput.setText("0.00");
            }
        }
    }

    /**
     * Attaches a key listener that returns false for every key, so no key event is consumed and
     * the field goes on handling keys as usual.
     */
    public void getEdittext_sign_out(View view) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to fanhui; returning true keeps the default back action from also
        // finishing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fanhui();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Without a class_dikuai extra, openPreviousPage chooses the page from the intent extra; with
     * it, MyFarmActivity opens with shenfenpanduan set to true and this page closes.
     */
    public void fanhui() {
        Intent intentData = getIntent();
        if(intentData.getStringExtra("class_dikuai") == null) {
            openPreviousPage(intentData.getStringExtra("intent") , intentData.getStringExtra("id"));
        } else {
            Intent intent;

            intent = new Intent(activityContext, MyFarmActivity.class );
            intent.putExtra("shenfenpanduan" , true);
            overridePendingTransition(0, 0);//去除页面动画

            startActivity(intent);
            finish();

        }
    }

    /**
     * Only PlotDetailsActivity is returned to by finishing alone; MapPageActivity and tool start
     * those pages again, and any other or missing value goes to HomeMenuActivity, in each case
     * closing this page.
     */
    public void openPreviousPage(String intentString , String id) {
        if(intentString == null || !intentString.equals("PlotDetailsActivity")) {
            if(intentString != null && intentString.equals("MapPageActivity")) {
                Intent intent = new Intent(activityContext, MapPageActivity.class );
                // Tells the map page which page opened it.
                intent.putExtra("intent" ,"DealListMenuActivity");
                overridePendingTransition(0, 0);//去除页面动画
                startActivity(intent);
                finish();
            }else if(intentString != null && intentString.equals("tool")) {
                Intent intent = new Intent(activityContext, ToolNewActivity.class );
                overridePendingTransition(0, 0);//去除页面动画
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(activityContext, HomeMenuActivity.class );
                overridePendingTransition(0, 0);//去除页面动画
                startActivity(intent);
                finish();
            }

        } else {
            finish();
        }
    }


    /**
     * Both watchers recompute in afterTextChanged, so the total follows each finished edit of
     * price or area.
     */
    public void priceListener() {
        unitPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String priceText = s.toString().trim();
                if (priceText.contains(".")) {
                    String[] result = priceText.split("\\.");
                    if (result.length >= 2 && result[1].length() < 2) {
                        decimalValid = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateAmount();
            }
        });
        areaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                calculateAmount();
            }
        });
    }

    /**
     * Confirming copies only the non-empty returned values into the fields, so an empty name or
     * mobile leaves what the user typed; tapping the description or cancel just dismisses the
     * dialog.
     */
    public void showReplaceDialog(String ownerName , String ownerMobile) {

        DialogHelper dialogHelper = new DialogHelper(activityContext);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_main_tip , R.style.MyDialog , Gravity.CENTER, R.style.DialogAnimation , false);

        TextView dialogTitle = dialogView.findViewById(R.id.titleView);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setText("是否替换联系方式");

        TextView dialogDescription = dialogView.findViewById(R.id.descriptionView);
        dialogDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        dialogView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        TextView dialogActionButton = dialogView.findViewById(R.id.actionButton);
        dialogActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
                if(ownerName != null && !ownerName.equals("")) {
                    ownerNameInput.setText(ownerName);;
                }
                if(ownerMobile != null && !ownerMobile.equals("")) {
                    ownerMobileInput.setText(ownerMobile);
                }
            }
        });
    }


    /**
     * Summary shown before sending, built from the current fields through formatNumber with a unit
     * appended to each amount; the name and mobile rows are hidden when those fields are empty.
     */
    public void showDialog() {
        DialogHelper dialogHelper = new DialogHelper(activityContext);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_main_deal , R.style.MyDialog , Gravity.CENTER, R.style.DialogAnimation , false);
        TextView actualIncomeView = dialogView.findViewById(R.id.actualIncomeView);
        TextView dealAmountView = dialogView.findViewById(R.id.dealAmountView);
        TextView dealAreaView = dialogView.findViewById(R.id.dealAreaView);
        TextView dealPriceView = dialogView.findViewById(R.id.dealPriceView);
        TextView dealMobileView = dialogView.findViewById(R.id.dealMobileView);
        LinearLayout dealMobileLayout = dialogView.findViewById(R.id.dealMobileLayout);
        TextView dealNameView = dialogView.findViewById(R.id.dealNameView);
        LinearLayout dealNameLayout = dialogView.findViewById(R.id.dealNameLayout);

        actualIncomeView.setText(formatNumber(actualIncomeInput.getText().toString().trim())+"元");
        // An empty total, which happens when price or area was never filled, is shown as 0 with
        // the unit rather than formatted.
        if(totalAmountView.getText().toString().trim().equals(""))
            dealAmountView.setText("0元");
        else
            dealAmountView.setText(formatNumber(totalAmountView.getText().toString().trim())+"元");
        if(!areaInput.equals("") && !areaInput.equals(null))
            dealAreaView.setText((areaInput.getText().toString().trim().equals("")?formatNumber("0"):formatNumber(areaInput.getText().toString().trim()))+"亩");
        else
            dealAreaView.setText(formatNumber("0")+"亩");
        dealPriceView.setText(formatNumber(unitPriceInput.getText().toString().trim())+"元");
        if(ownerMobileInput.getText().toString().trim().length() == 0)
            dealMobileLayout.setVisibility(View.GONE);
        else
            dealMobileView.setText(ownerMobileInput.getText().toString().trim());
        if(ownerNameInput.getText().toString().trim().length() == 0)
            dealNameLayout.setVisibility(View.GONE);
        else
            dealNameView.setText(ownerNameInput.getText().toString().trim());
        // Confirm disables itself so a single tap sends a single request; submitDeal turns it back
        // on after a rejected reply or a network failure.
        confirmView = dialogView.findViewById(R.id.confirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmView.setClickable(false);
                // The snapshots are taken again just before sending, because submitDeal reads
                // these fields rather than the inputs.
                priceText = unitPriceInput.getText().toString().intern();
                ownerName = ownerNameInput.getText().toString().intern();
                ownerMobile = ownerMobileInput.getText().toString().intern();

                // Mode "1" sends the typed area; other modes send the chosen plot's areaId in its
                // place.
                if(mode.equals("1")) {
                    submitDeal(actualIncomeInput.getText().toString().trim() , areaInput.getText().toString().trim() , mode ,remarksInput.getText().toString() );
                } else {
                    submitDeal(actualIncomeInput.getText().toString().trim() , areaId , mode , remarksInput.getText().toString());
                }
                dialogHelper.dismissDialog();

            }
        });
        // Closing the summary re-enables submitLayout, which the submit branch disabled before
        // opening this dialog.
        View disMissView = dialogView.findViewById(R.id.disMissView);
        disMissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLayout.setClickable(true);
                dialogHelper.dismissDialog();
            }
        });

    }
    /**
     * The value is parsed as a double, for example "3" becomes "3.00"; a lone "." counts as 0. The
     * submit path checks that price and income are non-empty before the summary calls this.
     */
    public String formatNumber(String value) {
        Double number;
        try {
            number=Double.valueOf(value);
        } catch (NumberFormatException e) {
            number=0.0;
        }
        return decimalFormat.format(number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dealListMenuBackLayout:
                fanhui();
                break;
            case R.id.existingPlotLayout:
                // Each plot picker first runs checkInput, which refreshes the snapshots and shows
                // a toast on bad input; the button is re-enabled in both branches right away,
                // since starting an activity does not wait for it.
                boolean validData5 =checkInput(existingPlotLayout);
                existingPlotLayout.setClickable(false);
                if(validData5) {
                    Intent intent3 = new Intent(activityContext, ExistingPlotActivity.class);
                    // Each target is told its mode: 5, 2, 3 or, for farm work, 4; the three
                    // pickers use the same number as their request code.
                    intent3.putExtra("mode" , "5");
                    intent3.putExtra("area_id" , areaId);
                    startActivityForResult(intent3 , 5);
                    existingPlotLayout.setClickable(true);

                } else {
                    existingPlotLayout.setClickable(true);
                }
                break;
            case R.id.autoMobileLayout:
                boolean validData2 =checkInput(autoMobileLayout);
                autoMobileLayout.setClickable(false);
                if(validData2) {
                    Intent intent1 = new Intent(activityContext, AutomaticMobileActivity.class);
                    intent1.putExtra("price" , priceText);
                    intent1.putExtra("name" , ownerName);
                    intent1.putExtra("mobile" , ownerMobile);
                    intent1.putExtra("mode" , "2");
                    startActivityForResult(intent1 , 2);
                    autoMobileLayout.setClickable(true);
                } else {
                    autoMobileLayout.setClickable(true);
                }
                break;
            case R.id.addPlotLayout:
                boolean validData3 =checkInput(addPlotLayout);
                addPlotLayout.setClickable(false);
                if(validData3) {
                    Intent intent2 = new Intent(activityContext, AddPlotNewActivity.class);
                    intent2.putExtra("price", priceText);
                    intent2.putExtra("name", ownerName);
                    intent2.putExtra("mobile", ownerMobile);
                    intent2.putExtra("mode", "3");
                    startActivityForResult(intent2, 3);
                    addPlotLayout.setClickable(true);
                } else {
                    addPlotLayout.setClickable(true);
                }
                break;
            case R.id.listButton:
                // Stays disabled after the tap until onResume runs on return from the list.
                listButton.setClickable(false);
                Intent intent5 = new Intent(activityContext , DealListActivity.class);
                startActivity(intent5);
                break;
            case R.id.farmWorkLayout:
                farmWorkLayout.setClickable(false);
                boolean validData6 =checkInput(farmWorkLayout);
                if(validData6) {
                    // Farm work is started without a result, so nothing comes back to fill the
                    // area; it also receives the remarks.
                    Intent intent6 = new Intent(activityContext, FarmWorkActivity.class);
                    intent6.putExtra("price", priceText);
                    intent6.putExtra("name", ownerName);
                    intent6.putExtra("mobile", ownerMobile);
                    intent6.putExtra("remarks" , remarksInput.getText().toString());
                    intent6.putExtra("mode", "4");
                    startActivity(intent6);
                    farmWorkLayout.setClickable(true);
                } else {
                    farmWorkLayout.setClickable(true);
                }

                break;
            case R.id.submitLayout:
                // checkInput tests the raw price text, so a price of only spaces passes there and
                // is caught by this trimmed test; the income must also be non-empty before the
                // summary opens.
                if(checkInput(submitLayout)) {
                    if(unitPriceInput.getText().toString().trim().equals("")) {
                        Toast.makeText(activityContext , "单价不能为空" , Toast.LENGTH_SHORT).show();
                    } else {
                        if(actualIncomeInput.getText().toString().trim().equals("")) {
                            Toast.makeText(activityContext, "实际收入不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            submitLayout.setClickable(false);
                            showDialog();
                        }
                    }
                }
                break;
            case R.id.tabOneButton:
                // Tab one shows its content and submit button and hands the enabled state to tab
                // two, so the tab already selected can't be tapped again.
                resetTabs();
                tabOneTitle.setTextColor(Color.parseColor("#ffe43635"));
                tabOneIndicator.setVisibility(View.VISIBLE);
                tabOneContent.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.VISIBLE);
                tabTwoButton.setClickable(true);
                tabOneButton.setClickable(false);
                break;
            // This tab needs the stored mac, read again at each tap, so a mac stored by the scan
            // or by getMac counts on the next tap. With no mac, the tip dialog turns this button
            // back on and hides the bottom panel, and initMac fetches the user's mac from the
            // server or scans for the hardware.
            case R.id.tabTwoButton:
                tabTwoButton.setClickable(false);
                tabOneButton.setClickable(true);
                macAddress = storage.decodeString("mac" , "");
                if(macAddress.equals("") || macAddress == null) {
                    showTipDialog("请先绑定硬件，才可以使用");
                    initMac();
                } else {
                    // In this branch initMac finds the mac just read non-empty and makes no
                    // request.
                    resetTabs();
                    tabTwoTitle.setTextColor(Color.parseColor("#ffe43635"));
                    tabTwoIndicator.setVisibility(View.VISIBLE);
                    farmWorkLayout.setVisibility(View.VISIBLE);
                    initMac();
                }
                break;

        }
    }

    /**
     * Besides showing the message it re-enables tab two and hides the bottom panel; it serves both
     * the missing-mac tip and each scan timeout. The cancel button and description are hidden, so
     * only the action button or its layout closes it.
     */
    public void showTipDialog(String message) {
        tabTwoButton.setClickable(true);
        bottomPanelLayout.setVisibility(View.GONE);
        DialogHelper dialogHelper = new DialogHelper(activityContext);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_main_tip , R.style.MyDialog , Gravity.CENTER, R.style.NotAnimator , false);
        TextView dialogTitle = dialogView.findViewById(R.id.titleView);
        dialogTitle.setText(message);
        TextView dialogDescription = dialogView.findViewById(R.id.descriptionView);
        dialogDescription.setVisibility(View.GONE);
        View dialogCancelButton = dialogView.findViewById(R.id.cancelButton);
        dialogCancelButton.setVisibility(View.GONE);
        TextView dialogActionButton = dialogView.findViewById(R.id.actionButton);
        ConstraintLayout actionLayout = dialogView.findViewById(R.id.actionButtonLayout);
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogHelper.dismissDialog();
            }
        });
        dialogActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Puts both tabs in the unselected look and hides the content of both tabs, the submit button
     * and farm work; each tab handler then shows only its own parts.
     */
    public void resetTabs() {
        tabOneTitle.setTextColor(Color.parseColor("#333333"));
        tabOneIndicator.setVisibility(View.INVISIBLE);

        tabTwoTitle.setTextColor(Color.parseColor("#333333"));
        tabTwoIndicator.setVisibility(View.INVISIBLE);

        farmWorkLayout.setVisibility(View.GONE);

        tabOneContent.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
    }

    // The mobile number may be empty or must be 11 digits starting with 1; the price must not be empty
    public boolean checkInput(View view) {
        priceText = unitPriceInput.getText().toString().intern();
        ownerName = ownerNameInput.getText().toString().intern();
        ownerMobile = ownerMobileInput.getText().toString().intern();
        boolean validationResult = true;

        // Worked cases: an empty mobile or 13800000000 (starts with 1, eleven characters) passes,
        // while 12345 fails on length. Only the first character and the length are tested. The
        // view is made clickable again in every branch.
        if(ownerMobile.equals("") || (ownerMobile.subSequence(0 , 1).equals("1") && ownerMobile.length() == 11)) {
            if (!priceText.equals("")) {
                view.setClickable(true);
            } else {
                validationResult = false;
                Toast.makeText(activityContext , "单价不能为空" , Toast.LENGTH_SHORT).show();
                view.setClickable(true);
            }
        } else {
            validationResult = false;
            Toast.makeText(activityContext , "请输入正确的手机号码" , Toast.LENGTH_SHORT).show();
            view.setClickable(true);
        }
        return validationResult;
    }

    /**
     * If the adapter is missing or off, the user is asked to enable it, with request code 1, and
     * nothing is scanned: the bottom panel hides again.
     */
    public final void initBLE() {
        // Shown for the scan; the timeout's tip dialog hides it again.
        bottomPanelLayout.setVisibility(View.VISIBLE);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, enableBluetoothRequestCode);
            bottomPanelLayout.setVisibility(View.GONE);
            return;
        }
        // Matches devices by their advertised name; device.getName() + "" turns a null name into
        // the text null, which is skipped. A match uploads and stores the address, stops the scan
        // and changes hardwareStatus, which the timeout then shows.
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String deviceName = device.getName() + "";
                if (!deviceName.equals("null")) {
                    if (deviceName.equals("WH-BLE 103")) {
                        deviceAddress = device.getAddress();
                        // uploadMac only starts the request, so the store below happens first; a
                        // later failed or rejected reply clears it again.
                        uploadMac(deviceAddress);
                        storage.encode("mac" , deviceAddress);
                        scanBleDevice(false);
                        hardwareStatus = "绑定到新的硬件";
                    }
                }
            }
        };
        scanBleDevice(true);
    }
    /**
     * The request is asynchronous, and getMac calls initBLE straight after this method without
     * waiting for the user's answer.
     */
    public void checkBluetoothPermission() {
        for (String permissionString : bluetoothPermissions) {
            if (ContextCompat.checkSelfPermission(activityContext, permissionString) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, bluetoothPermissions, 100);
                break;
            }
        }
    }
    /**
     * Starting posts a timeout and then begins the scan; stopping early does not remove that
     * posted timeout.
     */
    public final void scanBleDevice(boolean enable) {
        if (enable) {
            long currentTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs even when a match has already stopped the scan, so one tip appears for
                    // each started scan unless onDestroy clears the queue first.
                    bluetoothAdapter.stopLeScan(scanCallback);
                    showTipDialog(hardwareStatus);
                }
            }, scanDurationMillis);
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }
    /**
     * Sends the price, name and mobile snapshot fields rather than arguments, plus the given
     * total, area or area id, mode and remarks. On code 1 it opens DealListActivity, passing on
     * class_dikuai.
     */
    public void submitDeal(String trade_total , String area , String mode , String ps) {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSetDeal> call = farmApi.setDeal(apiToken , priceText , ownerName , ownerMobile , trade_total , area , mode , ps);
        call.enqueue(new Callback<ApiSetDeal>() {
            @Override
            public void onResponse(Call<ApiSetDeal> call, Response<ApiSetDeal> response) {
                if(response.body() != null && response.body().getCode() == 1) {
                    Intent dataIntent = getIntent();
                    Intent intent5 = new Intent(activityContext , DealListActivity.class);
                    intent5.putExtra("class_dikuai",dataIntent.getStringExtra("class_dikuai"));
                    startActivityForResult(intent5 ,33);
                    // Without class_dikuai this page stays beneath the list, so going back from
                    // the list returns here.
                    if(dataIntent.getStringExtra("class_dikuai")!=null){
                        finish();
                    }
                } else {
                    // A rejected reply shows no message; calling onResume re-enables the page
                    // buttons, and confirm is turned on so the user can send again.
                    onResume();
                    confirmView.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ApiSetDeal> call, Throwable t) {
                Toast.makeText(activityContext , "网络连接失败" , Toast.LENGTH_SHORT).show();
                onResume();
                confirmView.setClickable(true);
            }
        });
    }
    public void uploadMac(String mac) {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSetMac> call = farmApi.setMac(apiToken , mac);
        call.enqueue(new Callback<ApiSetMac>() {
            @Override
            public void onResponse(Call<ApiSetMac> call, Response<ApiSetMac> response) {
                // A missing body, a code other than 1 or a network failure clears the stored mac,
                // so the next tab-two tap finds none and asks again.
                if(response.body() == null || response.body().getCode() != 1) {
                    storage.encode("mac" , "");
                }
            }

            @Override
            public void onFailure(Call<ApiSetMac> call, Throwable t) {
                storage.encode("mac" , "");
            }
        });
    }


    /**
     * Fetches the user's bound mac; tab two is re-enabled on any reply or failure, and a reply
     * with a code other than 1 changes nothing else.
     */
    public void getMac() {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetMac> call = farmApi.getMac(apiToken);
        call.enqueue(new Callback<ApiGetMac>() {
            @Override
            public void onResponse(Call<ApiGetMac> call, Response<ApiGetMac> response) {
                tabTwoButton.setClickable(true);
                if(response.body() != null && response.body().getCode() == 1) {
                    String macString = "" + response.body().getData().getMac().toString();
                    // A non-empty value is stored for the next tab-two tap; an empty value or the
                    // text null starts the permission request and a Bluetooth scan instead.
                    if(!macString.equals("") && !macString.equals("null")){
                        storage.encode("mac" , macString);
                    } else {
                        checkBluetoothPermission();
                        initBLE();
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiGetMac> call, Throwable t) {
                tabTwoButton.setClickable(true);
            }
        });
    }

    /**
     * Asks the server only when nothing is stored under "mac"; tab two's handler calls this in
     * both branches.
     */
    public void initMac() {
        if(storage.decodeString("mac" , "").equals("")) {
            getMac();
        }
    }
}
