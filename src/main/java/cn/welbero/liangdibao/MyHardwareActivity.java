/*
 * Keeps a locally stored list of user hardware entries and shows it in a reversed RecyclerView.
 * onCreate reads the list as JSON from the "YingJian" key of the "measurement" MMKV store. The add
 * dialog appends an entry built from three text fields, and the adapter's delete callback removes
 * one. After each change the whole list is written back as JSON and the adapter is refreshed.
 * dataList is the one list shared by the adapter, the persistence calls and both callbacks, so
 * positions reported by the adapter index straight into it.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MyHardwareNewAdapter;
import cn.welbero.liangdibao.util.ApiGetUserHardwareList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class MyHardwareActivity extends AppCompatActivity implements View.OnClickListener {
    public FarmApi apiService;
    public MyHardwareNewAdapter adapter;
    public Gson gson;
    public MMKV mmkv;
    private Handler handler = new Handler();
    public String baseUrl = "https://api.farmtools.example";

    public List<ApiGetUserHardwareList.DataBean> dataList = new ArrayList<>();
    private List<Integer> selectedViewCodeList = new ArrayList<>();
    public BluetoothGatt gatt;

    public Activity activity = this;

    public RecyclerView recyclerView;
    public ConstraintLayout emptyLayout;
    public LinearLayout addButton;
    public ConstraintLayout backLayout;

    public Context context = this;

    /**
     * Drops the Bluetooth GATT connection if one is held; the back button calls this before
     * finishing.
     */
    public final void disconnectGatt() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.back_layout) {
            disconnectGatt();
            finish();
        } else if (viewId == R.id.add_button) {
            // Disabled so repeated taps cannot stack dialogs; the dialog's cancel and confirm
            // handlers turn it back on.
            addButton.setClickable(false);
            showAddHardwareDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hardware);
        gson = new Gson();

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setWhiteStatusBar();
        // The photo screen opens the same MMKV store id, so keys in it are shared across screens.
        mmkv = MMKV.mmkvWithID("measurement");
        String apiToken = mmkv.decodeString("api_token", "");
        Retrofit retrofit;
        retrofit = RetrofitFactory.createRetrofit(baseUrl, false);
        apiService = retrofit.create(FarmApi.class);

        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);

        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        // Reverse layout lays items out starting from the last list position, so the most recently
        // appended entry is shown first and the oldest last.
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

       // An empty string means nothing has been saved yet; in that case no adapter is created
       // here, and the first confirmed add creates it.
       String s = mmkv.decodeString("YingJian", "");
        if (!s.equals("")) {
            // TypeToken captures the generic List type so Gson builds DataBean objects rather than
            // generic maps.
            Type infoListType = new TypeToken<List<ApiGetUserHardwareList.DataBean>>() {
            }.getType();
            List<ApiGetUserHardwareList.DataBean> dataBeans = gson.fromJson(s, infoListType);
            // Copies into the shared dataList rather than replacing it, so the adapter built next
            // holds this same list instance.
            for (int i = 0; i < dataBeans.size(); i++) {
                dataList.add(dataBeans.get(i));
            }
            if (adapter == null) {
                adapter = new MyHardwareNewAdapter(MyHardwareActivity.this, dataList);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            recyclerView.setFocusableInTouchMode(true);
            adapter.setListener(new MyHardwareNewAdapter.HardwareNewListener() {
                @Override
                public void onDeleteClick(int position) {
                    // position indexes dataList directly, and the list is then saved again in
                    // full, so deleting index 1 of three entries stores a two-entry array.
                    dataList.remove(position);
                    mmkv.encode("YingJian", gson.toJson(dataList));
                    adapter.notifyDataSetChanged();
                }
            });
        }

        ActivityReporter.reportActivity(activity);
    }


    /**
     * Builds the add dialog; no field is checked, so blank inputs produce an entry holding empty
     * strings.
     */
    public void showAddHardwareDialog() {
        DialogHelper dialog = new DialogHelper(this);
        View view = dialog.showStyledDialog(R.layout.dialog_add_hardware, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        EditText hardwareNameEdit = view.findViewById(R.id.hardware_name_edit);
        EditText hardwarePhoneEdit = view.findViewById(R.id.hardware_phone_edit);
        EditText hardwareModelEdit = view.findViewById(R.id.hardware_model_edit);
        TextView cancelText = view.findViewById(R.id.cancel_text);
        TextView confirmText = view.findViewById(R.id.confirm_text);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addButton.setClickable(true);
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second tap from adding the same entry twice before the dialog closes.
                confirmText.setClickable(false);
                addButton.setClickable(true);
                // The first, fifth and sixth constructor arguments are left empty; only the three
                // typed values are filled in.
                dataList.add(new ApiGetUserHardwareList.DataBean("", hardwareNameEdit.getText().toString(), hardwarePhoneEdit.getText().toString(), hardwareModelEdit.getText().toString(), "", ""));
                // The adapter is null when nothing was stored at startup, so the first added entry
                // creates and attaches it.
                if (adapter == null) {
                    adapter = new MyHardwareNewAdapter(MyHardwareActivity.this, dataList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                recyclerView.setFocusableInTouchMode(true);
                // The listener is set again because a newly created adapter has none; the callback
                // matches the one in onCreate.
                adapter.setListener(new MyHardwareNewAdapter.HardwareNewListener() {
                    @Override
                    public void onDeleteClick(int position) {
                        dataList.remove(position);
                        mmkv.encode("YingJian", gson.toJson(dataList));
                        adapter.notifyDataSetChanged();
                    }
                });
                // Persists after the add so the new entry survives a restart.
                mmkv.encode("YingJian", gson.toJson(dataList));
                dialog.dismiss();
            }
        });
    }

}
