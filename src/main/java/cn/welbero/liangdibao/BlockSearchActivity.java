/*
 * Lets the user search AMap points of interest by keyword and returns a chosen place to the
 * launching activity with result code 33. On start it rebuilds a history list from JSON kept in
 * the "measurement" MMKV store under "BlockSearch_PoiItem", shown bottom-up. The search button or
 * the keyboard action calls search(), and the asynchronous answer arrives in onPoiSearched, which
 * swaps in a list of live results. Picking a live result appends it to the history held in the
 * poiList field and rewrites the stored JSON; deleting a history entry rewrites it too. Both pick
 * paths put the coordinates, a geocoded address and the place name into the launching intent and
 * then finish.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.BlockSearchAdapter;
import cn.welbero.liangdibao.util.ApiPOI;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.StatusBarHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the PoiSearch listener, so onPoiSearched receives the answer to every search
 * this activity starts.
 */
public class BlockSearchActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {

    public Activity activity = this;
    public Context context = this;
    public PoiResult poiResult; // poi返回的结果
    /**
     * search() resets this to 0 before building each query.
     */
    public int pageNum = 0;// 第一页从0开始
    public PoiSearch poiSearch;
    public  PoiSearch.Query query;
    /**
     * These four fields are overwritten for each item in onPoiSearched, so after a search they
     * hold the values of the last item returned.
     */
    public double longitude; //坐标的经纬度
    public double latitude;
    public String title;
    public String snippet;
    public RecyclerView recyclerView;
    public BlockSearchAdapter adapter;
    /**
     * The persisted history list; onPoiSearched declares a local list with the same name for live
     * results, and only this field is written to the cache.
     */
    public List<ApiPOI> poiList;
    public MMKV kv;
    public EditText searchEdit;
    public LinearLayout emptyView;

    /**
     * Only an exactly empty field is rejected; text made only of spaces is still passed to
     * search() untrimmed.
     */
    public final void initListener() {
        if(searchEdit.getText().toString().equals("")){
            Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else {
            search(searchEdit.getText().toString());
        }
    }

    public void search(String keyText) {
        // Every new keyword restarts from the first page.
        pageNum = 0;
        //第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query = new PoiSearch.Query(keyText, "", "");
        query.setPageNum(pageNum);
        // The AMap SDK expects privacy consent to be recorded before a search object is created,
        // so both flags are set on every search ahead of the constructor.
        ServiceSettings.updatePrivacyShow(context,true,true);
        ServiceSettings.updatePrivacyAgree(context,true);
        try {
            //构造 PoiSearch 对象
            poiSearch = new PoiSearch(this, query);
            //设置poi搜索监听
            poiSearch.setOnPoiSearchListener(this);
            //发起poi搜索请求
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            // If construction fails the error is only printed, no callback follows, and the list
            // on screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Takes longitude before latitude, the reverse of Geocoder's order. Returns an empty string
     * when no address is found or the lookup throws IOException. With a max index of 0 the result
     * is "line0", and with 1 or more it is "line0-line1".
     */
    public String getAddress(Context context, double lng, double lat) {
        // Both pick handlers call this on the main thread, and getFromLocation blocks until it
        // answers. The returned string is prefixed to the POI text to form the "address" extra.
        Geocoder geocoder = new Geocoder(context);
        boolean isOpen = geocoder.isPresent();//返回一个boolean,判断是否存在地址信息服务提供者类
        StringBuilder str = new StringBuilder();
        try {
            //获取维度对应的地址信息列表，其中第一位为最详细的地址
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                Address location = addresses.get(0);
                for (int i = 0; i <= location.getMaxAddressLineIndex(); i++) {
                    if (i == 0) {
                        str.append(location.getAddressLine(i));
                    }
                    if (i == 1) {
                        str.append("-").append(location.getAddressLine(i));
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // After the toast the builder is still empty, so the caller's "address" extra is just
            // the POI text.
            Toast.makeText(context, "报错", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return str.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_search);
        StatusBarHelper sbh = new StatusBarHelper(this);
        sbh.apply();

        // CalculatorActivity opens the same "measurement" store for its voice flag.
        kv = MMKV.mmkvWithID("measurement");

        TextView button = findViewById(R.id.block_search_button);
        searchEdit = findViewById(R.id.block_search_edit);
        searchEdit.setCursorVisible(true);

        // A missing extra counts as false.
        boolean research = getIntent().getBooleanExtra("Boolean",false);


        // Both branches leave the search field empty.
        if (research){
            String addressTemp = kv.decodeString("search_addressName","");
            searchEdit.setText(null);
        } else if (!research){
            searchEdit.setText(null);
        }

        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Without coarse location permission the action only requests it and does not
                // search; the user has to press the action again once it is granted.
                if (ContextCompat.checkSelfPermission(BlockSearchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    //如果没有权限，则需要申请我们想要的权限
                    BlockSearchActivity.this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},0);
                } else {
                    initListener();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(BlockSearchActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                // Returning true for every action means the keyboard performs no default handling
                // of its own.
                return true;
            }
        });

        emptyView = findViewById(R.id.block_search_empty);
        recyclerView = findViewById(R.id.block_search_recycler);

        poiList = new ArrayList<>();
        // An empty string means no history, and the else branch then shows only the empty view.
        String addressCache = kv.decodeString("BlockSearch_PoiItem","");
        if (!addressCache.equals("")){
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Reversed, the last entry appended is drawn at the top: a stored list [A, B, C]
            // appears as C, B, A, so the newest pick comes first.
            layoutManager.setReverseLayout(true);
            recyclerView.setLayoutManager(layoutManager);
            try {
                // If a JSONException occurs, entries parsed before it stay in poiList, but no
                // adapter is attached and the visibility of both views stays as the layout set it.
                JSONArray jsonArray = new JSONArray(addressCache);
                for (int i = 0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    poiList.add(new ApiPOI(jsonObject.getString("longitude"),
                            jsonObject.getString("latitude"),
                            jsonObject.getString("detailAddress"),
                            jsonObject.getString("text")));
                }

                if(poiList.size()>0){
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The boolean is true for the cached history list and false for live results in
                // onPoiSearched.
                adapter = new BlockSearchAdapter(this,poiList,true);
                recyclerView.setAdapter(adapter);

                adapter.setListener(new BlockSearchAdapter.ActionListener() {
                    @Override
                    public void onActionClick(int position) {
                        // The position comes from the adapter. After the removal the whole
                        // remaining list is serialized again, so the stored JSON always matches
                        // what is shown.
                        poiList.remove(position);
                        adapter.notifyDataSetChanged();
                        String poiContent = new Gson().toJson(poiList);
                        kv.encode("BlockSearch_PoiItem",poiContent);
                        if(poiList.size()>0){
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void getItem(int position) {
                        // The launching intent is reused as the result intent, so any extras it
                        // already carried go back with the new ones.
                        Intent intent = getIntent();
                        intent.putExtra("search_lng", poiList.get(position).getLongitude());
                        intent.putExtra("search_lat", poiList.get(position).getLatitude());
                        // The stored strings are parsed with Double.valueOf, which throws
                        // NumberFormatException if an entry is not numeric.
                        intent.putExtra("address", getAddress(BlockSearchActivity.this,
                                Double.valueOf(poiList.get(position).getLongitude()),
                                Double.valueOf(poiList.get(position).getLatitude()))
                                + poiList.get(position).getText());
                        intent.putExtra("search_addressName",poiList.get(position).getDetailAddress());
                        setResult(33,intent);
                        activity.finish();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initListener();
            }
        });

        ConstraintLayout backButton = findViewById(R.id.block_search_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        ConstraintLayout eraser = findViewById(R.id.block_search_clear);
        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText(null);
            }
        });

        ActivityReporter.reportActivity(activity);
    }

    /**
     * poi返回结果回调
     **/
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Any non-success code only produces a toast showing the code, and the current list stays.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Only the answer to the latest query is applied, so a slower reply to an earlier
                // keyword cannot overwrite newer results.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // This local list shadows the history field for the rest of this method,
                    // including the pick handler below.
                    List<ApiPOI> poiList= new ArrayList<>();

                    // 取得第一页的poiitem数据，页数从数字0开始
                    List<PoiItem> poiItems = poiResult.getPois();
                    for (PoiItem item : poiItems){
                        LatLonPoint llp = item.getLatLonPoint();
                        longitude = llp.getLongitude();
                        latitude = llp.getLatitude();
                        title = item.getTitle();
                        snippet = item.getSnippet();
                        // The title goes into the third constructor slot, which the cache loader
                        // fills from "detailAddress", and the snippet goes into the slot read back
                        // as "text".
                        poiList.add(new ApiPOI(String.valueOf(longitude),String.valueOf(latitude),title,snippet));
                    }

                    if(poiList.size()>0){
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    // Unlike the history list, this layout is not reversed, so results appear in
                    // the order the SDK returned them.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);

                    adapter = new BlockSearchAdapter(this,poiList,false);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(new BlockSearchAdapter.ActionListener() {
                        @Override
                        public void onActionClick(int position) {
                        }

                        @Override
                        public void getItem(int position) {
                            Intent intent = getIntent();
                            intent.putExtra("search_lng", poiList.get(position).getLongitude());
                            intent.putExtra("search_lat", poiList.get(position).getLatitude());
                            intent.putExtra("address", getAddress(BlockSearchActivity.this,
                                    Double.valueOf(poiList.get(position).getLongitude()),
                                    Double.valueOf(poiList.get(position).getLatitude()))
                                    + poiList.get(position).getText());
                            intent.putExtra("search_addressName",poiList.get(position).getDetailAddress());
                            ApiPOI pois = poiList.get(position);
                            // The picked item is appended to the history field without a duplicate
                            // check, so choosing the same place twice stores two entries.
                            BlockSearchActivity.this.poiList.add(pois);
                            String poiContent = new Gson().toJson(BlockSearchActivity.this.poiList);
                            kv.encode("BlockSearch_PoiItem",poiContent);
                            setResult(33,intent);
                            activity.finish();
                        }
                    });
                }
            } else {
                // Reached when the result or its query is null.
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "错误码" + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
