/*
 * Lists stored recognition records in three tabs, weeds, pests and crops, each backed by a JSON
 * array string kept in the "measurement" MMKV store. onCreate reads all three strings once and
 * shows the weeds tab first. A tab click hides every indicator through initView, marks the chosen
 * one and passes that tab's string to showRecords. showRecords parses the string with Gson into
 * DiseasesAndInsectPests items and builds a new adapter. Tapping a record with a non-empty url
 * calls openDetail, which appends a timestamp and signature before opening the web view screen.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.DiseasesAndInsectPestsRecordAdapter;
import cn.welbero.liangdibao.util.DiseasesAndInsectPests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.pest.PestClassifier;
import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

public class DiseasesAndInsectPestsRecordActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context = this;
    public Activity activity = this;

    public LinearLayout weedsTab;
    public View weedsIndicator;
    public void openDetail(String url) {
        Intent intent = new Intent(context, DiseasesAndInsectPestsWebViewActivity.class);
        String r1[] = url.split("//");
        String r2[] = r1[1].split("/");
        String path = "";
        for(int i=1; i<r2.length; i++) {
            if (path.equals("")) {
                path = r2[i];
            } else {
                path += "/" + r2[i];
            }
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = new PestClassifier(activity).signRequest("/" + path + "&timestamp=" + timestamp);
        try {
            String encodedSign = URLEncoder.encode(sign, "UTF-8");
            // URI.create keeps the digit string unchanged, so the appended timestamp equals the
            // signed one; the signature is URL-encoded to stay one query value.
            url = url + "&timestamp=" + URI.create(timestamp) + "&sign=" + encodedSign;

            intent.putExtra("encyclopedias_url", url);
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public LinearLayout pestTab;
    public View pestIndicator;
    public LinearLayout cropTab;
    public View cropIndicator;

    public RecyclerView recyclerView;
    public void showRecords(String json) {
        // The literal text "null" is treated as no data, alongside null and the empty string; an
        // array that parses to no items also falls back to the empty layout further down.
        if (json == null || json.equals("null") || json.equals("")) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            Type listType = new TypeToken<List<DiseasesAndInsectPests>>() {}.getType();
            // Gson needs the TypeToken to know the element type of the generic list; a string that
            // is not valid JSON makes fromJson throw here.
            final List<DiseasesAndInsectPests> records = gson.fromJson(json, listType);
            if (records != null && records.size() > 0) {
                // A new adapter replaces the previous one on every tab switch, so no rows from
                // another tab remain.
                adapter = new DiseasesAndInsectPestsRecordAdapter(records, context);
                recyclerView.setAdapter(adapter);
                adapter.setListener(new DiseasesAndInsectPestsRecordAdapter.OnRecordClickListener() {
                    @Override
                    public void onRecordClick(int position) {
                        // The listener reads from the same list given to the adapter, so the
                        // position maps straight to a record; records without an address are
                        // ignored.
                        if (records.get(position).getUrl() != null && !records.get(position).getUrl().equals("")) {
                            openDetail(records.get(position).getUrl());
                        }
                    }
                });
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
    public DiseasesAndInsectPestsRecordAdapter adapter;
    public String weedsData, pestData, cropData;
    public LinearLayout emptyLayout;

    public void initView(){
        // Hiding all three indicators first leaves exactly one visible after a tab click.
        weedsIndicator.setVisibility(View.INVISIBLE);
        pestIndicator.setVisibility(View.INVISIBLE);
        cropIndicator.setVisibility(View.INVISIBLE);
    }
    public MMKV kv;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weeds_tab:
                initView();
                weedsIndicator.setVisibility(View.VISIBLE);
                weedsIndicator.setBackgroundResource(R.drawable.circle_blue_background);
                showRecords(weedsData);
                break;
            case R.id.pest_tab:
                initView();
                pestIndicator.setVisibility(View.VISIBLE);
                pestIndicator.setBackgroundResource(R.drawable.circle_blue_background);
                showRecords(pestData);
                break;
            case R.id.crop_tab:
                initView();
                cropIndicator.setVisibility(View.VISIBLE);
                cropIndicator.setBackgroundResource(R.drawable.circle_blue_background);
                showRecords(cropData);
                break;
            case R.id.title:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indisease_insect_pest_record);
        // 设置状态栏白色，图标黑色
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();
        // Opens the named "measurement" store that holds the three record strings read further
        // down.
        kv = MMKV.mmkvWithID("measurement");

        weedsTab = findViewById(R.id.weeds_tab);
        weedsTab.setOnClickListener(this);
        weedsIndicator = findViewById(R.id.weeds_background);
        pestTab = findViewById(R.id.pest_tab);
        pestTab.setOnClickListener(this);
        pestIndicator = findViewById(R.id.pest_background);
        cropTab = findViewById(R.id.crop_tab);
        cropTab.setOnClickListener(this);
        cropIndicator = findViewById(R.id.crop_background);
        LinearLayout tabContainer = findViewById(R.id.tab_container);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        ConstraintLayout title = findViewById(R.id.title);
        title.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout the last item of the array is drawn at the top, and stackFromEnd
        // keeps a short list aligned to the top instead of the bottom.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);



        weedsData = kv.decodeString("DiseasesAndInsectPests_weeds", "");
        pestData = kv.decodeString("DiseasesAndInsectPests_pest", "");
        cropData = kv.decodeString("DiseasesAndInsectPests_crop", "");
        // When all three tabs have no data, the tab row is hidden and only the empty layout shows;
        // the showRecords call below then leaves it visible.
        if ((weedsData == null || weedsData.equals("null") || weedsData.equals("")) && (pestData == null || pestData.equals("null") || pestData.equals("")) && (cropData == null || cropData.equals("null") || cropData.equals(""))) {
            tabContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The weeds tab is shown first, even if it is empty while another tab has data.
        showRecords(weedsData);

        ActivityReporter.reportActivity(activity);
    }
}
