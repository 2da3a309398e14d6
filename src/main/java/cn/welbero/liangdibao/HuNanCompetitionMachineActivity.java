/*
 * Gathers a machine type, chosen from a list stored in MMKV, and two typed values, then sends them
 * with the saved API token to the server. On success it records status and machine name in MMKV
 * and opens the competition info screen. A missing field stops the submit and shows a toast. The
 * "class" extra given when the screen opens decides both the title and where the back action goes.
 * The submit button and progress overlay are locked while a request runs and unlocked by
 * resetSubmit when it fails.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.Address3Adapter;
import cn.welbero.liangdibao.util.ApiSetCompetitionMachine;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HuNanCompetitionMachineActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context = this;
    public Activity activity = this;

    public MMKV kv;
    public String apiToken;

    public ConstraintLayout progressLayout;
    public ConstraintLayout backLayout;
    public TextView submitButton;
    public TextView machineTypeView;
    public EditText plateEdit, licenseEdit;
    public List<String> machineTypes;

    /**
     * Read from the intent in onCreate and used later by goBack to choose the screen to return to.
     */
    public String sourceClass = "";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_hu_nan_competition_device_info);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setStatusBar();

        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");

        // Comma-separated list saved under this key. If the key is missing, "" splits into one
        // empty string, so the list still holds one blank entry; "a,b" gives ["a", "b"].
        String sz = kv.decodeString("config_competition_machine_type", "");
        String[] items = sz.split(",");

        machineTypes = new ArrayList<String>();
        machineTypes.clear();
        for (int i = 0; i < items.length; i++) {
            machineTypes.add(items[i]);
        }

        TextView titleView = (TextView) findViewById(R.id.title_tv);

        Intent intent = getIntent();
        // Prefixing "" turns a missing extra into the text "null", so the equals checks here and
        // in goBack never meet a null reference.
        sourceClass = "" + intent.getStringExtra("class");
        // Only launches from the punch-info screen get this other title; every other caller keeps
        // the title set in the layout.
        if (sourceClass.equals("HuNanCompetitionPunchInfoActivity")) {
            titleView.setText("\u66f4\u6362\u65b0\u673a\u578b");
        }

        RelativeLayout rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        rl_list.setOnClickListener(this);

        machineTypeView = (TextView) findViewById(R.id.machine_type_textview);

        plateEdit  = (EditText) findViewById(R.id.reg_plate_no);
        // Each field gets a fresh filter array, which replaces any filters the layout declared.
        plateEdit.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        licenseEdit  = (EditText) findViewById(R.id.reg_driver_license);
        licenseEdit.setFilters(new InputFilter[]{new NoSpaceInputFilter()});

        progressLayout = (ConstraintLayout) findViewById(R.id.progress_layout);
        submitButton = (TextView) findViewById(R.id.reg_submit);

        // The overlay stays hidden until submitForm shows it for a running request.
        progressLayout.setVisibility(View.GONE);

        submitButton.setOnClickListener(this);

        backLayout = (ConstraintLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key so it follows the same routing as the on-screen back
        // layout instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts the caller-dependent screen and then finishes, so this screen is removed from the
     * back stack rather than left under the new one.
     */
    public void goBack() {
        if (sourceClass.equals("HuNanCompetitionPunchInfoActivity")) {
            Intent i = new Intent(context,HuNanCompetitionInfoActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(context,HomeMenuActivity.class);
            startActivity(i);
        }
        finish();
    }

    public void showMachineTypeDialog() {
        DialogHelper dialog = new DialogHelper(context);
        // The shared dialog layout has three lists; only the first is used here, and the other two
        // are hidden below.
        View areaView = dialog.showMessageDialog(R.layout.dialog_list2_content, R.style.CommonDialogStyle, Gravity.BOTTOM, R.string.dialog_no_text, false);

        View cancelButton = areaView.findViewById(R.id.dialog_close);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismissDialog();
            }
        });

        RecyclerView areaList = (RecyclerView) areaView.findViewById(R.id.dialog_list_view_one);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        areaList.setLayoutManager(layoutManager);

        RecyclerView areaListTwo = (RecyclerView) areaView.findViewById(R.id.dialog_list_view_two);
        areaListTwo.setVisibility(View.GONE);
        RecyclerView areaListThree = (RecyclerView) areaView.findViewById(R.id.dialog_list_view_three);
        areaListThree.setVisibility(View.GONE);

        // The adapter and the selection callback share the same machineTypes list, so a selected
        // position maps straight to the text shown.
        Address3Adapter addressListAdapter = new Address3Adapter(context, machineTypes);
        areaList.setAdapter(addressListAdapter);

        addressListAdapter.setListener(new Address3Adapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                dialog.dismissDialog();

                String machineType = machineTypes.get(position);
                machineTypeView.setText(machineType);
                // Switches the label to a dark colour, which sets a chosen value apart from the
                // layout's placeholder style.
                machineTypeView.setTextColor(Color.parseColor("#ff333333"));
            }
        });
    }

    public void submitForm() {
        // Fields are checked in order (type, then plate, then license); the first blank one shows
        // its toast and stops the submit, so only one message appears at a time.
        if (machineTypeView.getText().toString().trim().equals("")) {
            Toast.makeText(context, "\u8bf7\u9009\u62e9\u519c\u673a\u4fe1\u606f", Toast.LENGTH_LONG).show();
            return;
        }

        if (plateEdit.getText().toString().trim().equals("")) {
            Toast.makeText(context, "\u8bf7\u8f93\u5165\u53f7\u724c\u53f7\u7801\u6216\u8005\u53d1\u52a8\u673a\u53f7\u7801", Toast.LENGTH_LONG).show();
            return;
        }

        if (licenseEdit.getText().toString().trim().equals("")) {
            Toast.makeText(context, "\u8bf7\u8f93\u5165\u9a7e\u9a76\u8bc1\u53f7\u7801", Toast.LENGTH_LONG).show();
            return;
        }

        getIntent();

        // Locks the button and shows the overlay before the asynchronous call, so repeated taps
        // can't send duplicate requests. Both are undone only by resetSubmit or by finishing the
        // screen.
        submitButton.setClickable(false);
        progressLayout.setVisibility(View.VISIBLE);

        bindMachine(machineTypeView.getText().toString().trim(), plateEdit.getText().toString().trim(), licenseEdit.getText().toString().trim());
    }

    public void bindMachine(String types, String plates, String lifes) {
        // A new Retrofit instance is built on every submit.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure-api.example", false);
        FarmApi api = retrofit.create(FarmApi.class);
        // Arguments go in the order token, machine type, plate, license, matching the values
        // passed in from submitForm.
        Call<ApiSetCompetitionMachine> call = api.setHunanCompetitionMachine(apiToken, types, plates, lifes);
        call.enqueue(new Callback<ApiSetCompetitionMachine>() {

            @Override
            public void onResponse(Call<ApiSetCompetitionMachine> call, Response<ApiSetCompetitionMachine> response) {
                ApiSetCompetitionMachine info = response.body();
                // Only a parsed body with code 1 counts as success; a null body or any other code
                // hides the overlay and lets the user submit again.
                if (info != null && info.getCode() == 1) {
                    // The status "3" and the trimmed machine name are stored before finish(), so
                    // the info screen and later launches can read them from the "measurement"
                    // store.
                    Intent intent = new Intent(context, HuNanCompetitionInfoActivity.class);
                    startActivity(intent);
                    kv.encode("hu_nan_competition_status", "3");
                    kv.encode("hu_nan_competition_machine_name", machineTypeView.getText().toString().trim());
                    finish();
                } else {
                    resetSubmit();
                }
            }

            @Override
            public void onFailure(Call<ApiSetCompetitionMachine> call, Throwable t) {
                // Network or parsing failures take the same path as a rejected response: unlock
                // and show a toast.
                resetSubmit();
            }
        });
    }

    /**
     * Undoes the lock set in submitForm, so the user can change the fields and send them again.
     */
    private void resetSubmit() {
        progressLayout.setVisibility(View.GONE);
        submitButton.setClickable(true);
        Toast.makeText(context, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves three views; any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_list:
                showMachineTypeDialog();
                break;
            case R.id.reg_submit:
                submitForm();
                break;
            case R.id.back_layout:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Returning "" drops the inserted text and returning null keeps it unchanged, so only an
     * insertion equal to a single space is removed; a paste such as "a b" doesn't match and keeps
     * its space.
     */
    public class NoSpaceInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            } else {
                return null;
            }
        }
    }
}
