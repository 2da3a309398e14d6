/*
 * Collects a person's name and a chosen region, then opens SubsidyDetailsActivity with both values
 * as intent extras. The region list is read from the MMKV cache in onCreate and fetched again from
 * the network on every onResume. A successful fetch writes fresh JSON back to the cache and
 * refills the shared regions list in place. The bottom-sheet dialog's adapter holds that same
 * list, so notifying regionAdapter updates a dialog that is already open. The submit button is
 * made unclickable when the details screen starts and clickable again in onResume.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import cn.welbero.liangdibao.adapter.TextViewAdapter;
import cn.welbero.liangdibao.util.ApiGetSubsidy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.helper.ToolReporter;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SubsidyActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;
    public TextView submitButton;
    public TextView regionTextView;
    public EditText nameEditText;
    public MMKV mmkv;
    /**
     * This one list object is shared with each dialog adapter, so it must be cleared and refilled
     * rather than reassigned, or an open dialog would keep showing stale rows.
     */
    public List<String> regions = new ArrayList<>();
    public Gson gson = new Gson();
    /**
     * Adapter of the most recently opened region dialog; it is null until the dialog has been
     * shown once, which is why loadRegions checks it before notifying.
     */
    private TextViewAdapter regionAdapter;

    public void close(){
        finish();
    }

    /**
     * Builds a bottom dialog holding a vertical list. With is_loading true the dialog is dismissed
     * at once and no adapter is bound. With false the list shows regions, and tapping a row copies
     * that region into regionTextView and closes the dialog. The close area dismisses it in both
     * cases.
     */
    public void showRegionDialog(boolean is_loading){
        final DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.dialog_region_list, R.style.Dialog, Gravity.BOTTOM, R.style.shopping_car_dialog_animation,false);
        RecyclerView dialogRegionList = dialogView.findViewById(R.id.regionList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dialogRegionList.setLayoutManager(linearLayoutManager);
        if(is_loading){
            dialogHelper.dismissDialog();
        }else if(!is_loading){
            TextViewAdapter adapter = new TextViewAdapter(context,regions);
            // Kept so that a loadRegions response arriving while this dialog is open can refresh
            // its rows.
            regionAdapter = adapter;
            dialogRegionList.setAdapter(adapter);
            adapter.setListener(new TextViewAdapter.ItemClickListener() {
                @Override
                public void onItemClick (int position){
                    // The position indexes the same regions list the adapter displays, so the
                    // copied text matches the tapped row.
                    regionTextView.setText(regions.get(position));
                    dialogHelper.dismissDialog();
                }
            });
        }
        ((RelativeLayout) dialogView.findViewById(R.id.regionListCloseCL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Runs asynchronously. Only a non-null body with code 1 changes anything: both returned lists
     * are cached as JSON under the keys onCreate reads back, and the regions are copied into the
     * shared list. Any other code, and onFailure, leave the list and the cache as they were.
     */
    public void loadRegions(){
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.example",false);
        FarmApi api = retrofit.create(FarmApi.class);
        Call<ApiGetSubsidy> call = api.getSubsidy();
        call.enqueue(new Callback<ApiGetSubsidy>() {
            @Override
            public void onResponse(Call<ApiGetSubsidy> call, Response<ApiGetSubsidy> response) {
                if(response.body()!=null && response.body().getCode()==1){
                    List<String> region = response.body().getData().getRegion();
                    List<String> pinyin = response.body().getData().getPinyin();
                    mmkv.encode("getSubsidy2021_region",gson.toJson(region));
                    mmkv.encode("getSubsidy2021_pinyin",gson.toJson(pinyin));
                    // Cleared before copying so repeated resumes do not pile up duplicates; for
                    // example, 3 cached regions followed by a response of 5 leave exactly 5.
                    regions.clear();
                    for (int i=0;i<region.size();i++){
                        regions.add(region.get(i));
                    }
                    if(regionAdapter!=null){
                        regionAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiGetSubsidy> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three views that onCreate registers with this listener.
        switch (v.getId()) {
            case R.id.topCloseCL:
                close();
                break;
            case R.id.subsidyDataSelectTV:
                showRegionDialog(false);
                break;
            case R.id.subsidyDataSubmit:
                // Trimmed name is checked before region, and only the first failing check shows a
                // toast. For example, a name of only spaces counts as empty and shows the name
                // toast without looking at the region.
                if(nameEditText.getText().toString().trim().length()<=0){
                    Toast.makeText(context,"姓名不能为空",Toast.LENGTH_LONG).show();
                    break;
                }else if(regionTextView.getText().toString().trim().length()<=0){
                    Toast.makeText(context,"请选择地区",Toast.LENGTH_LONG).show();
                    break;
                }else {
                    // Disabled before starting the details screen so that fast repeated taps
                    // cannot launch it several times; onResume re-enables it on return.
                    submitButton.setClickable(false);
                    Intent intent = new Intent(context, SubsidyDetailsActivity.class);
                    // The keys "region" and "name" must match what SubsidyDetailsActivity reads in
                    // its onCreate.
                    intent.putExtra("region",regionTextView.getText().toString().trim());
                    intent.putExtra("name",nameEditText.getText().toString().trim());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsidy);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setTransparentStatusBar();
        // mmkv
        mmkv = MMKV.mmkvWithID("measurement");
        String api_token = mmkv.decodeString("api_token","");
        // The empty default comes back when nothing has been cached yet; regions then stays empty
        // until loadRegions succeeds.
        String regionListString = mmkv.decodeString("getSubsidy2021_region","");
        if(!regionListString.equals("")){
            // The TypeToken supplies the generic List<String> type that Gson needs, because a
            // plain class literal cannot carry the element type.
            List<String> r = gson.fromJson(regionListString, new TypeToken<List<String>>(){}.getType());
            regions.clear();
            for (int i=0;i<r.size();i++){
                regions.add(r.get(i));
            }
        }
        // component
        ConstraintLayout topCloseCL = findViewById(R.id.topCloseCL);
        topCloseCL.setOnClickListener(this);
        submitButton = findViewById(R.id.subsidyDataSubmit);
        submitButton.setOnClickListener(this);
        TextView selectTextView = findViewById(R.id.subsidyDataSelectTV);
        selectTextView.setOnClickListener(this);
        regionTextView = findViewById(R.id.subsidyDataRegion);
        nameEditText = findViewById(R.id.subsidyDataName);
        // Reported after the views and listeners are set up.
        ActivityReporter.reportActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through close(), just as the top close area does, and returning true
        // stops the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the lock set on submit, so the form works again after returning from the details
        // screen.
        submitButton.setClickable(true);
        ToolReporter toolReporter = new ToolReporter();
        toolReporter.reportTool(context,"6");
        // Fetched on every resume, including the first one right after onCreate, so the cached
        // list is refreshed whenever the screen comes back.
        loadRegions();
    }
}
