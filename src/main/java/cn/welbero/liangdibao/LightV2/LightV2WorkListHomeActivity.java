/*
 * Shows a home list of work postings and sends each filter choice to a separate category-list
 * screen instead of filtering this list in place. onCreate reads the token and the cached area
 * tree from MMKV, fetches the area tree when no cache exists, refreshes the category config, wires
 * the click handlers and loads the first page of postings. Each of the four filter-bar entries
 * opens a drop-down PopupWindow under li_head. A pick there writes shared fields (address, type,
 * category, order, record, record_category, biaoti), and openCategoryList packs them into an
 * Intent chosen by menuType and then clears most of them. onResume clears the filter values and
 * the bar highlight again whenever the screen comes back.
 */
package cn.welbero.liangdibao.LightV2;

import cn.welbero.liangdibao.R;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.LightV2.adapter.LightV2DiaLogTextAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2WorkListAdapter;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkList;
import cn.welbero.liangdibao.view.LoadmoreScrollView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.BottomNavigationSetup;
import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LightV2WorkListHomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the activity itself, so anonymous listeners can reach a Context; inside them `this` is
     * the listener, not the activity.
     */
    private Context context = this;
    private int menuType;//1:地区，2:型号,3:分类，4：最新刷新
    /**
     * Every filter pick sets this back to 1, and loadWorkList clears data5 before adding rows only
     * while it is 1.
     */
    private int page = 1;
    private XRecyclerView list;
    //暂无数据
    private ConstraintLayout dataNope;
    /**
     * Backing list for adapter5. It is created on the first successful response and then kept, so
     * the adapter always holds the same list object.
     */
    private List<ApiGetLightV2WorkList.DataBean> data5;
    private LightV2WorkListAdapter adapter5;
    private boolean isLoadData5;
    private RelativeLayout main_kefu;
    private TextView main_kefu_tv;
    /**
     * MMKV store "measurement" holds the token, the cached area tree, the cached category config
     * and the customer-service info that this screen reads.
     */
    private MMKV mmkv;
    private String token;
    private String category = "";//分类值
    private String type = "";//型号值
    private String address = "";//地区值
    private String order = "最新刷新";//排序值
    private LinearLayout li_head;

    //地区弹窗变量
    private PopupWindow popupWindow1;
    /**
     * Second and third columns of the area popup. They are fields because showXiaJi and showXiaJi3
     * refill them from click callbacks after getPopupWindowAddreess has returned.
     */
    private RecyclerView dialog_address2, dialog_address3;
    /**
     * Index into data1 of the first-level row last tapped. showXiaJi3 reads it instead of taking a
     * parameter, so a first-column tap must come before any third-column tap.
     */
    private int selectIndex1 = 0;
    private int selectIndex2, selectIndex3;
    /**
     * Cleared each time the area popup opens and passed as the selected text to the second- and
     * third-column adapters.
     */
    private String xz1, xz2;
    /**
     * Built by showXiaJi or showXiaJi3 as names joined by commas, sent as "record_address", then
     * cleared again in openCategoryList.
     */
    private String record = "";//湖南,益阳
    /**
     * Set to a single label by the category tiles or to "name,sub" by showXiaJi2, sent with every
     * launch of the category screen, and cleared afterwards.
     */
    private String record_category = "";
    private String biaoti = "";
    /**
     * Area tree in the shape that loadChinaArea caches. Index 0 is a synthetic "全部区域" row with no
     * children, and each child list starts with a "全"-prefixed row that stands for the whole
     * parent.
     */
    private List<ApiGetChinaArea.DataBean> data1;

    //工种弹窗
    private PopupWindow popupWindowCategory;
    private RecyclerView dialog_address22;
    /**
     * Rebuilt on each category popup as "全部工种" followed by the config names, so index i (i ≥ 1)
     * here matches index i-1 in the config list.
     */
    private List<String> categoryName;
    private List<String> subCategory;
    /**
     * index1 is the first-column category position (it counts the leading "全部工种" row). index2 is
     * the position tapped in the second column.
     */
    private int index1;
    private int index2;
    /**
     * Selected-text values handed to the two category-column adapters. Both are reset each time
     * the category popup opens.
     */
    private String xuanze1 = "";
    private String xuanze2 = "";

    /**
     * Text and arrow pairs for the four filter-bar entries, in the order address, type, work
     * category, sort order.
     */
    private TextView filter_xuanze1, filter_xuanze2, filter_xuanze3, filter_xuanze4;
    private ImageView filter_img1, filter_img2, filter_img3, filter_img4;

    /**
     * Shared Gson used to read and write the JSON caches in MMKV.
     */
    private Gson gson;
    //直辖市
    private String[] zxs = {"北京", "上海", "天津", "澳门", "香港", "重庆"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarHelper(this).setWhiteStatusBar();

        setContentView(R.layout.activity_light_v2_work_list_home);
        // The token must be read here, before loadWorkList below, because the list request passes
        // it.
        mmkv = MMKV.mmkvWithID("measurement");
        token = mmkv.decodeString("api_token", "");
        gson = new Gson();

        //获取选择地址列表
        String lightv2_getChinaArea = mmkv.decodeString("lightv2_getChinaArea", "");
        // An empty cached string means the area tree was never saved. data1 then stays null until
        // the loadChinaArea callback fills it, and the address popup iterates data1, so it needs
        // that to have happened.
        if (lightv2_getChinaArea.equals("")) {
            loadChinaArea();
        } else {
            // The cache already contains the synthetic "全部" rows added by loadChinaArea, so the
            // parsed data1 is used as is.
            Type listType = new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType();
            data1 = gson.fromJson(lightv2_getChinaArea, listType);
        }
        //初始化功能分类配置
        loadLightConfig();

        BottomNavigationView bottom_navi2 = findViewById(R.id.menu_BottomNavigationView);
        BottomNavigationSetup.setupNavigation(context, bottom_navi2, 2, R.id.menu_LightList, R.drawable.ic_nav_light_selected);

        LoadmoreScrollView scrollView = findViewById(R.id.light_v2_work_list_home_loadmore_scrollView);
        //暂无数据
        dataNope = findViewById(R.id.data_nope);
        // li_head is the anchor for all four filter popups, so each of them drops down from the
        // same bar whichever entry was tapped.
        li_head = findViewById(R.id.light_v2_work_list_home_screen);
        // Category tiles: in onClick each sets category and record_category to its own label with
        // menuType 3, except the "quanbu" tile, which clears type and uses menuType 2.
        LinearLayout main_fenlei1 = findViewById(R.id.light_v2_work_list_home_machine_type_tuolaji);
        main_fenlei1.setOnClickListener(this);
        LinearLayout main_fenlei2 = findViewById(R.id.light_v2_work_list_home_machine_type_tudixuangeng);
        main_fenlei2.setOnClickListener(this);
        LinearLayout main_fenlei3 = findViewById(R.id.light_v2_work_list_home_machine_type_zhongzhishifie);
        main_fenlei3.setOnClickListener(this);
        LinearLayout main_fenlei4 = findViewById(R.id.light_v2_work_list_home_machine_type_shuidaochayang);
        main_fenlei4.setOnClickListener(this);
        LinearLayout main_fenlei5 = findViewById(R.id.light_v2_work_list_home_machine_type_feifangzhibao);
        main_fenlei5.setOnClickListener(this);
        LinearLayout main_fenlei6 = findViewById(R.id.light_v2_work_list_home_machine_type_shuidaoshouge);
        main_fenlei6.setOnClickListener(this);
        LinearLayout main_fenlei7 = findViewById(R.id.light_v2_work_list_home_machine_type_yumishouge);
        main_fenlei7.setOnClickListener(this);
        LinearLayout main_fenlei8 = findViewById(R.id.light_v2_work_list_home_machine_type_xiaomaishouge);
        main_fenlei8.setOnClickListener(this);
        LinearLayout main_fenlei9 = findViewById(R.id.light_v2_work_list_home_machine_type_jiegandakun);
        main_fenlei9.setOnClickListener(this);
        LinearLayout main_fenlei10 = findViewById(R.id.light_v2_work_list_home_machine_type_quanbu);
        main_fenlei10.setOnClickListener(this);

        LinearLayout main_list_screen = findViewById(R.id.light_v2_work_list_home_machine_type);//列表筛选
        //列表
        list = findViewById(R.id.light_v2_work_list_home_work_recyclerview);
        // The list scrolls as part of the surrounding layout rather than on its own.
        list.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(context);
        linearLayoutManager5.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(linearLayoutManager5);
        list.setLoadingMoreProgressStyle(4);
        //客服
        main_kefu = findViewById(R.id.light_v2_work_list_home_notice_layout);
        // The notice layout opens the customer-service dialog, while main_kefu_tv is a separate
        // target that opens the operator list.
        main_kefu.setOnClickListener(this);
        main_kefu_tv = findViewById(R.id.light_v2_work_list_home_operator);
        main_kefu_tv.setOnClickListener(this);
        //发布
        ImageView main_fabu = findViewById(R.id.light_v2_work_list_home_release);
        // Posting opens LightV2ReleaseActivity without finishing this screen, so Back returns
        // here.
        main_fabu.setOnClickListener(this);
        // Runs after list and dataNope are assigned, because the asynchronous callback of
        // loadWorkList writes to both of them.
        loadWorkList();

        //选择地址
        RelativeLayout li_main_address = findViewById(R.id.light_v2_work_list_home_screen_address);
        li_main_address.setOnClickListener(this);
        //选择型号
        RelativeLayout li_main_model = findViewById(R.id.light_v2_work_list_home_screen_type);
        li_main_model.setOnClickListener(this);
        //选择工种
        RelativeLayout li_main_worker_type = findViewById(R.id.light_v2_work_list_home_screen_work);
        li_main_worker_type.setOnClickListener(this);
        RelativeLayout li_main_order = findViewById(R.id.light_v2_work_list_home_screen_refresh);
        li_main_order.setOnClickListener(this);

        // These views are looked up after the listeners are set but before any click can run, so
        // onClick and resetFilterStyle always find them assigned.
        filter_xuanze1 = findViewById(R.id.light_v2_work_list_home_screen_address_text);
        filter_img1 = findViewById(R.id.light_v2_work_list_home_screen_address_image);
        filter_xuanze2 = findViewById(R.id.light_v2_work_list_home_screen_type_text);
        filter_img2 = findViewById(R.id.light_v2_work_list_home_screen_type_image);
        filter_xuanze3 = findViewById(R.id.light_v2_work_list_home_screen_work_text);
        filter_img3 = findViewById(R.id.light_v2_work_list_home_screen_work_image);
        filter_xuanze4 = findViewById(R.id.light_v2_work_list_home_screen_refresh_text);
        filter_img4 = findViewById(R.id.light_v2_work_list_home_screen_refresh_image);


        LinearLayout main_all_list = findViewById(R.id.light_v2_work_list_home_search);
        main_all_list.setOnClickListener(this);

        //地图
        TextView main_ditu = findViewById(R.id.light_v2_work_list_home_map);
        main_ditu.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Every branch either starts another screen, opens a dialog or popup, or sets menuType and
        // the filter fields, then calls openCategoryList.
        Intent intent;
        switch (v.getId()) {
            // Category tiles store the same label in category and record_category. Because it has
            // no comma, the category popup later treats it as no selection.
            case R.id.light_v2_work_list_home_machine_type_feifangzhibao:
                category = "飞防植保";
                menuType = 3;
                record_category = "飞防植保";
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_jiegandakun:
                category = "秸秆打捆";
                menuType = 3;
                record_category = "秸秆打捆";
                openCategoryList();
                break;
            // The all tile passes an empty type under menuType 2, so openCategoryList sends an
            // empty type and the default order "最新刷新".
            case R.id.light_v2_work_list_home_machine_type_quanbu:
                type = "";
                menuType = 2;
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_shuidaochayang:
                category = "水稻插秧";
                menuType = 3;
                record_category = "水稻插秧";
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_shuidaoshouge:
                category = "水稻收割";
                menuType = 3;
                record_category = "水稻收割";
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_tudixuangeng:
                category = "土地旋耕";
                menuType = 3;
                record_category = "土地旋耕";
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_tuolaji:
                category = "开拖拉机";
                menuType = 3;
                record_category = "开拖拉机";
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_xiaomaishouge:
                category = "小麦收割";
                menuType = 3;
                record_category = "小麦收割";
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_yumishouge:
                category = "玉米双收";
                menuType = 3;
                record_category = "玉米双收";
                openCategoryList();
                break;
            case R.id.light_v2_work_list_home_machine_type_zhongzhishifie:
                category = "种植施肥";
                menuType = 3;
                record_category = "种植施肥";
                openCategoryList();
                break;
            //地图
            case R.id.light_v2_work_list_home_map:
                // Passes "work" to the map screen and finishes this one, so Back from the map does
                // not come back to this instance.
                intent = new Intent(context, LightV2ListMapHomeActivity.class);
                intent.putExtra("type", "work");
                startActivity(intent);
                finish();
                break;
            //客服微信弹窗
            case R.id.light_v2_work_list_home_notice_layout: {
                // The stored value is comma-separated: element 0 is the QR image URL and element 1
                // the account ID. An empty stored value splits to a single empty element, so
                // wxInfo[0] is "" and the length is 1.
                String[] wxInfo = mmkv.decodeString("config_wx_info", "").split(",");
                DialogHelper dialogHelper = new DialogHelper(context);
                View dialogView = dialogHelper.showDialog(R.layout.dialog_light_v2_work_list_home, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
                ((ConstraintLayout) dialogView.findViewById(R.id.light_v2_work_list_home_cl_1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHelper.dismiss();
                    }
                });
                // With no URL the image is never loaded and is made non-clickable. The long-press
                // handler is still attached but returns false at once.
                ImageView wxQrCode = (ImageView) dialogView.findViewById(R.id.wx_qr_code);
                if (wxInfo[0] != null && !wxInfo[0].equals("")) {
                    ImageLoaderUtil.loadImage(context, wxInfo[0], wxQrCode);
                } else {
                    wxQrCode.setClickable(false);
                }
                //长按下载二维码图片并保存到相册
                wxQrCode.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (wxInfo[0] == null || wxInfo[0].equals("")) {
                            return false;
                        }
                        // The file name is the last URL path segment with any query removed, e.g.
                        // ".../img/qr.png?v=2" gives urlParts ending in "qr.png?v=2" and
                        // fileNameParts[0] "qr.png".
                        String[] urlParts = wxInfo[0].split("/");
                        String[] fileNameParts = urlParts[urlParts.length - 1].split("\\?");
                        // The download is queued on OkHttp's background thread. The file write
                        // happens there, and only the broadcast and toast are posted back to the
                        // UI thread.
                        new OkHttpClient().newCall(new Request.Builder().url(wxInfo[0]).build())
                                .enqueue(new okhttp3.Callback() {
                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                // A response that is not successful, or a call that fails in
                                // onFailure, does nothing and shows no message.
                                if (response.isSuccessful()) {
                                    byte[] bytes = response.body().bytes();
                                    // Makes sure the directory from MeasureUtils.getPhotoDir
                                    // exists; the image itself is written under DCIM as chosen
                                    // below.
                                    File dir = new File(MeasureUtils.getPhotoDir(context));
                                    if (!dir.isFile()) {
                                        dir.mkdirs();
                                    }
                                    // The target folder depends on Build.BRAND: one brand gets
                                    // DCIM/Camera and all others get the DCIM root. A file with
                                    // the same name there is overwritten by the FileOutputStream.
                                    String path = Build.BRAND.equals("Xiaomi")
                                            ? Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"
                                            + fileNameParts[0]
                                            : Environment.getExternalStorageDirectory().getPath() + "/DCIM/"
                                            + fileNameParts[0];
                                    File imageFile = new File(path);
                                    OutputStream outputStream = new FileOutputStream(imageFile);
                                    InputStream inputStream = new ByteArrayInputStream(bytes);
                                    outputStream.write(bytes);
                                    outputStream.flush();
                                    outputStream.close();
                                    inputStream.close();
                                    // Toasts and broadcasts from this callback must go through
                                    // runOnUiThread, because onResponse runs off the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The media-scanner broadcast is sent only after the
                                            // stream is closed, so the gallery indexes the
                                            // complete file.
                                            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                    Uri.parse("file://" + imageFile.toString())));
                                            Toast.makeText(context, "图片保存成功", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                            }
                        });
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true;
                    }
                });
                // Falls back to "" when the stored info has no second element.
                String wxNumber = wxInfo.length > 1 ? wxInfo[1] : "";
                ((TextView) dialogView.findViewById(R.id.light_v2_work_list_home_tv_2)).setText(wxNumber);
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("Label", wxNumber));
                // The ID is copied to the clipboard as soon as the dialog opens, not on a later
                // tap, and this toast confirms the copy.
                Toast.makeText(context, "客服微信号复制成功", Toast.LENGTH_LONG).show();
                ((TextView) dialogView.findViewById(R.id.light_v2_work_list_home_tv_1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHelper.dismiss();
                    }
                });
                break;
            }
            // The operator entry opens the operator list and finishes this screen, the same as the
            // map entry.
            case R.id.light_v2_work_list_home_operator: {
                intent = new Intent(context, LightV2OperatorListHomeActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            //发布
            case R.id.light_v2_work_list_home_release:
                intent = new Intent(context, LightV2ReleaseActivity.class);
                startActivity(intent);
                break;
            // Each filter-bar branch sets menuType first, resets all four styles, highlights only
            // its own pair, then opens its popup. The highlight lasts until the next
            // resetFilterStyle, which onResume also calls.
            case R.id.light_v2_work_list_home_screen_address: {
                menuType = 1;
                resetFilterStyle();
                filter_xuanze1.setTextColor(Color.parseColor("#ff195ee1"));
                filter_img1.setImageResource(R.drawable.ic_filter_arrow_selected);
                getPopupWindowAddreess(li_head);
                break;
            }
            case R.id.light_v2_work_list_home_screen_refresh: {
                menuType = 4;
                resetFilterStyle();
                filter_xuanze4.setTextColor(Color.parseColor("#ff195ee1"));
                filter_img4.setImageResource(R.drawable.ic_filter_arrow_selected);
                getPopupWindowRefresh(li_head);
                break;
            }
            case R.id.light_v2_work_list_home_screen_type: {
                menuType = 2;
                resetFilterStyle();
                filter_xuanze2.setTextColor(Color.parseColor("#ff195ee1"));
                filter_img2.setImageResource(R.drawable.ic_filter_arrow_selected);
                getPopupWindowType(li_head);
                break;
            }
            case R.id.light_v2_work_list_home_screen_work: {
                menuType = 3;
                resetFilterStyle();
                filter_xuanze3.setTextColor(Color.parseColor("#ff195ee1"));
                filter_img3.setImageResource(R.drawable.ic_filter_arrow_selected);
                getPopupWindowCategory1(li_head);
                break;
            }
            // menuType 0 makes openCategoryList send empty filters with the default order, plus
            // the record fields.
            case R.id.light_v2_work_list_home_search:
                menuType = 0;
                openCategoryList();
                break;
            default:
                break;
        }
    }

    //重置筛选栏样式
    public void resetFilterStyle() {
        // Puts all four filter entries back to grey text with the normal arrow. Callers then
        // highlight at most one entry.
        filter_xuanze1.setTextColor(Color.parseColor("#ff666666"));
        filter_img1.setImageResource(R.drawable.ic_filter_arrow_normal);
        filter_xuanze2.setTextColor(Color.parseColor("#ff666666"));
        filter_img2.setImageResource(R.drawable.ic_filter_arrow_normal);
        filter_xuanze3.setTextColor(Color.parseColor("#ff666666"));
        filter_img3.setImageResource(R.drawable.ic_filter_arrow_normal);
        filter_xuanze4.setTextColor(Color.parseColor("#ff666666"));
        filter_img4.setImageResource(R.drawable.ic_filter_arrow_normal);
    }

    //选择地址
    public void getPopupWindowAddreess(View view) {
        // Builds the three-column area picker. popupWindow1 is kept in a field so the listeners in
        // showXiaJi and showXiaJi3 can dismiss it.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popView = layoutInflater.inflate(R.layout.layout_light_v2_work_list_home, null);
        // FILL_PARENT is the older name of MATCH_PARENT, so the popup spans the full width and
        // wraps its height.
        popupWindow1 = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow1.setFocusable(true);// 取得焦点
        popupWindow1.setOutsideTouchable(false);
        RecyclerView dialog_address1 = (RecyclerView) popView.findViewById(R.id.dialog_address1);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        dialog_address1.setLayoutManager(linearLayoutManager1);
        //二级地址
        dialog_address2 = (RecyclerView) popView.findViewById(R.id.dialog_address2);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        dialog_address2.setLayoutManager(linearLayoutManager2);
        //三级地址
        dialog_address3 = (RecyclerView) popView.findViewById(R.id.dialog_address3);
        // INVISIBLE keeps the third column's space but hides it until a second-level row other
        // than 0 is tapped.
        dialog_address3.setVisibility(View.INVISIBLE);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context);
        linearLayoutManager3.setOrientation(RecyclerView.VERTICAL);
        dialog_address3.setLayoutManager(linearLayoutManager3);
        //取消
        popView.findViewById(R.id.light_v2_work_list_home_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and confirm both only dismiss the popup. A selection takes effect only
                // through an item tap.
                popupWindow1.dismiss();
            }
        });
        //确定
        popView.findViewById(R.id.light_v2_work_list_home_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });


        //初始化
        xz1 = "";
        // xz1 and xz2 are cleared before the columns are built, so each opening starts without a
        // carried-over lower-level selection.
        xz2 = "";

        //添加 一级地址
        List<String> xiaji = new ArrayList<>();
        // data1 must be non-null here, filled either from the cache in onCreate or by a finished
        // loadChinaArea.
        for (int f = 0; f < data1.size(); f++) {
            xiaji.add(data1.get(f).getName());
        }
        // "全部区域" is passed as the selected text and matches the synthetic row at index 0 of data1.
        LightV2DiaLogTextAdapter dialogTextAdapter = new LightV2DiaLogTextAdapter(context, xiaji, "全部区域", false);
        dialogTextAdapter.setItemHeight(44);
        dialogTextAdapter.setTextSizes(14, 14);
        dialogTextAdapter.setColors("#FF195EE1", "#FF333333");// (选中颜色, 未选中颜色)
        dialogTextAdapter.setBoldSelected(true);  // 设置字体加粗
        dialog_address1.setAdapter(dialogTextAdapter);
        dialogTextAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialogTextAdapter.notifyDataSetChanged();
                // Stored before branching, so showXiaJi3 can later find the parent of the third
                // column.
                selectIndex1 = position;
                // Row 0 is the synthetic all-areas row with no children. It clears address and
                // record, sets biaoti and opens the list screen at once.
                if (position == 0) {//点了全部
                    address = "";
                    biaoti = "全部区域";
                    record = "";
                    popupWindow1.dismiss();
                    openCategoryList();
                } else {
                    //刷新一级 item 的高亮显示
                    dialogTextAdapter.notifyDataSetChanged();
                    // For any other row the second column is shown, the third is hidden, and the
                    // second column is refilled with that row's children.
                    dialog_address2.setVisibility(View.VISIBLE);
                    dialog_address3.setVisibility(View.INVISIBLE);
                    //动态添加地址
                    showXiaJi(position);
                }
            }
        });

        popView.setFocusable(true);// 取得焦点
        popView.setFocusableInTouchMode(true);
        popupWindow1.showAsDropDown(view);
    }

    //选中二级
    public void showXiaJi(int position) {
        // Requires position ≥ 1, because the row at index 0 of data1 has a null child list.
        // getPopupWindowAddreess handles 0 before calling here.
        dialog_address2.setVisibility(View.VISIBLE);
        List<String> xj = new ArrayList<>();
        xj.clear();
        for (int f = 0; f < data1.get(position).getArea().size(); f++) {
            xj.add(data1.get(position).getArea().get(f).getName());
        }
        //得到数据开始创建二级
        LightV2DiaLogTextAdapter dialogTextAdapter2 = new LightV2DiaLogTextAdapter(context, xj, xz1, false);
        // A new adapter replaces the old one on each first-column tap, so the second column always
        // shows the current parent's children.
        dialogTextAdapter2.setItemHeight(44);
        dialogTextAdapter2.setTextSizes(12, 12);
        dialogTextAdapter2.setColors("#FF195EE1", "#FF333333");// (选中颜色, 未选中颜色)
        dialogTextAdapter2.setBoldSelected(false);
        dialog_address2.setAdapter(dialogTextAdapter2);
        dialogTextAdapter2.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position2) {
                dialogTextAdapter2.notifyDataSetChanged();
                selectIndex2 = position2;
                // Row 0 of the second column is the "全<name>" row, meaning the whole first-level
                // area. E.g. first-level "湖南" gives address "湖南", biaoti "湖南" and record "湖南,全湖南".
                if (position2 == 0) {
                    address = data1.get(position).getName();
                    biaoti = data1.get(position).getName();
                    record = data1.get(position).getName() + "," + data1.get(position).getArea().get(position2).getName();
                    page = 1;
                    popupWindow1.dismiss();
                    openCategoryList();
                } else {
                    // Any other row opens the third column with that row's own children.
                    dialog_address3.setVisibility(View.VISIBLE);
                    showXiaJi3(position2);
                }
            }
        });
    }

    //选中三级
    public void showXiaJi3(int position2) {
        // Reads the parent through selectIndex1, not through a captured argument, so it follows
        // whatever first-level row was tapped last.
        dialog_address3.setVisibility(View.VISIBLE);
        List<String> xj3 = new ArrayList<>();
        xj3.clear();
        // Each third-level list starts with the "全<second-level name>" row added by loadChinaArea,
        // unless that list came back empty from the server.
        for (int f = 0; f < data1.get(selectIndex1).getArea().get(position2).getArea().size(); f++) {
            xj3.add(data1.get(selectIndex1).getArea().get(position2).getArea().get(f));
        }
        LightV2DiaLogTextAdapter dialogTextAdapter3 = new LightV2DiaLogTextAdapter(context, xj3, xz2, false);
        dialogTextAdapter3.setItemHeight(44);
        dialogTextAdapter3.setTextSizes(12, 12);
        dialogTextAdapter3.setColors("#FF195EE1", "#FF333333");// (选中颜色, 未选中颜色)
        dialogTextAdapter3.setBoldSelected(false);
        dialog_address3.setAdapter(dialogTextAdapter3);
        dialogTextAdapter3.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position3) {
                selectIndex3 = position3;
                // Row 0 of the third column means the whole second-level area. With "湖南" and "益阳",
                // address is "湖南益阳" and biaoti "湖南".
                if (position3 == 0) {
                    address = data1.get(selectIndex1).getName() + data1.get(selectIndex1).getArea().get(position2).getName();
                    biaoti = data1.get(selectIndex1).getName();
                    //直辖市只保留市名
                    for (int m = 0; m < zxs.length; m++) {
                        // A first-level name containing one of the names in zxs keeps only that
                        // name in address, dropping the second-level name.
                        if (data1.get(selectIndex1).getName().contains(zxs[m])) {
                            address = data1.get(selectIndex1).getName();
                            break;
                        }
                    }
                } else {
                    // For a real third-level row named X under "湖南"/"益阳", address is "湖南益阳X" and
                    // biaoti "X". A zxs match gives the first-level name followed by X.
                    address = data1.get(selectIndex1).getName() + data1.get(selectIndex1).getArea().get(position2).getName() + xj3.get(position3);
                    biaoti = xj3.get(position3);
                    for (int m = 0; m < zxs.length; m++) {
                        if (data1.get(selectIndex1).getName().contains(zxs[m])) {
                            address = data1.get(selectIndex1).getName() + xj3.get(position3);
                            break;
                        }
                    }
                }

                // record always has three parts, even for row 0, e.g. "湖南,益阳,全益阳".
                record = data1.get(selectIndex1).getName() + "," + data1.get(selectIndex1).getArea().get(position2).getName() + "," + xj3.get(position3);
                page = 1;
                dialogTextAdapter3.notifyDataSetChanged();
                popupWindow1.dismiss();
                openCategoryList();
            }
        });
    }

    //选择类型
    public void getPopupWindowType(View v) {
        // Single-column type picker. The popup is a local variable because only this method's
        // listeners dismiss it.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popView = layoutInflater.inflate(R.layout.layout_light_v2_work_list_home, null);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setOutsideTouchable(false);
        RecyclerView dialog_address1 = (RecyclerView) popView.findViewById(R.id.dialog_address1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dialog_address1.setLayoutManager(linearLayoutManager);
        // GONE removes the unused columns from the layout rather than only hiding them.
        popView.findViewById(R.id.dialog_address2).setVisibility(View.GONE);
        popView.findViewById(R.id.dialog_address3).setVisibility(View.GONE);
        //取消
        popView.findViewById(R.id.light_v2_work_list_home_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //确定
        popView.findViewById(R.id.light_v2_work_list_home_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //第一级数据
        final List<String> dlj_xinghao = new ArrayList<>();
        dlj_xinghao.add("全部类型");
        dlj_xinghao.add("农机");
        dlj_xinghao.add("机手");
        dlj_xinghao.add("普工");
        // An empty type means no type filter and is shown as the first row, "全部类型".
        String selected = type.equals("") ? dlj_xinghao.get(0) : type;
        LightV2DiaLogTextAdapter dialogTextAdapter = new LightV2DiaLogTextAdapter(context, dlj_xinghao, selected, true);
        dialogTextAdapter.setItemHeight(44);
        dialogTextAdapter.setTextSizes(14, 12);
        dialogTextAdapter.setColors("#FF195EE1", "#FF333333");// (选中颜色, 未选中颜色)
        dialogTextAdapter.setBoldSelected(true);  // 设置字体加粗
        dialog_address1.setAdapter(dialogTextAdapter);
        dialogTextAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row 0 stores "" instead of its label, so openCategoryList sends an empty type
                // for "all types".
                if (position == 0) {
                    type = "";
                } else {
                    type = dlj_xinghao.get(position);
                }
                page = 1;
                dialogTextAdapter.notifyDataSetChanged();

                popupWindow.dismiss();
                openCategoryList();
            }
        });
        popView.setFocusable(true);// 取得焦点
        popView.setFocusableInTouchMode(true);

        popupWindow.showAsDropDown(v);
    }

    //选择排序
    public void getPopupWindowRefresh(View v) {
        // Single-column sort-order picker that follows the same popup pattern as the type picker.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popView = layoutInflater.inflate(R.layout.layout_light_v2_work_list_home, null);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setOutsideTouchable(false);
        RecyclerView dialog_address1 = (RecyclerView) popView.findViewById(R.id.dialog_address1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dialog_address1.setLayoutManager(linearLayoutManager);
        popView.findViewById(R.id.dialog_address2).setVisibility(View.GONE);
        popView.findViewById(R.id.dialog_address3).setVisibility(View.GONE);
        //取消
        popView.findViewById(R.id.light_v2_work_list_home_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //确定
        popView.findViewById(R.id.light_v2_work_list_home_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        filter_xuanze4.getText().toString();
        // The local final copy lets the adapter preselect the current order. Because it shadows
        // the field, the click handler writes the field through
        // LightV2WorkListHomeActivity.this.order.
        final String order = this.order;


        //第一级数据
        final List<String> dlj_xinghao = new ArrayList<>();
        dlj_xinghao.add("最新刷新");
        dlj_xinghao.add("最新发布");
        LightV2DiaLogTextAdapter dialogTextAdapter = new LightV2DiaLogTextAdapter(context, dlj_xinghao, order, true);
        dialogTextAdapter.setItemHeight(44);
        dialogTextAdapter.setTextSizes(14, 12);
        dialogTextAdapter.setColors("#FF195EE1", "#FF333333");// (选中颜色, 未选中颜色)
        dialogTextAdapter.setBoldSelected(true);  // 设置字体加粗
        dialog_address1.setAdapter(dialogTextAdapter);
        dialogTextAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //刷新一级 item 的高亮显示
                dialogTextAdapter.notifyDataSetChanged();
                // openCategoryList reads this field because menuType is 4 for this popup.
                LightV2WorkListHomeActivity.this.order = dlj_xinghao.get(position);
                page = 1;
                popupWindow.dismiss();
                openCategoryList();
            }
        });
        popView.setFocusable(true);// 取得焦点
        popView.setFocusableInTouchMode(true);

        popupWindow.showAsDropDown(v);
    }

    //选择工种
    public void getPopupWindowCategory1(View v) {
        // Cleared before the config is read, so each opening starts from "全部工种" unless the branch
        // below sets a selection.
        xuanze1 = "";
        xuanze2 = "";

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popView = layoutInflater.inflate(R.layout.layout_light_v2_work_list_home, null);
        popupWindowCategory = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowCategory.setFocusable(true);// 取得焦点
        popupWindowCategory.setOutsideTouchable(false);
        RecyclerView dialog_address1 = (RecyclerView) popView.findViewById(R.id.dialog_address1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dialog_address1.setLayoutManager(linearLayoutManager);
        //二级分类
        dialog_address22 = (RecyclerView) popView.findViewById(R.id.dialog_address2);
        // The second column is reused for sub-categories and filled by showXiaJi2, while the third
        // column is removed with GONE.
        LinearLayoutManager linearLayoutManage22 = new LinearLayoutManager(context);
        linearLayoutManage22.setOrientation(RecyclerView.VERTICAL);
        dialog_address22.setLayoutManager(linearLayoutManage22);
        popView.findViewById(R.id.dialog_address3).setVisibility(View.GONE);
        //取消
        popView.findViewById(R.id.light_v2_work_list_home_view_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowCategory.dismiss();
            }
        });
        //确定
        popView.findViewById(R.id.light_v2_work_list_home_view_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowCategory.dismiss();
            }
        });


        //动态添加工种名称
        String string = mmkv.decodeString("getLightV2Config", "");
        // Reads the config that loadLightConfig cached. The popup needs a cache from an earlier
        // successful fetch, since category2 is iterated right away.
        List<ApiGetLightV2Config.DataBean.CategoryBean> category2 = gson.fromJson(string, new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
        }.getType());
        // The list is created once and then cleared and refilled, so it always mirrors the config
        // that was just read.
        if (categoryName == null) {
            categoryName = new ArrayList<>();
        }
        categoryName.clear();
        categoryName.add("全部工种");
        for (int i = 0; i < category2.size(); i++) {
            categoryName.add(category2.get(i).getName());
        }

        //如果record_category有逗号
        if (record_category.contains(",")) {
            xuanze1 = category2.get(index1).getName();
            xuanze2 = category2.get(index1).getValue().get(index2);
            String[] split = record_category.split(",");
            for (int i = 0; i < category2.size(); i++) {
                if (category2.get(i).getName().equals(split)) {
                    List<String> xj2 = new ArrayList<>();
                    xj2.clear();
                    xj2.add("全部" + category2.get(i).getName());
                    for (int k = 0; k < category2.get(i).getValue().size(); k++) {
                        xj2.add(category2.get(i).getValue().get(i));
                    }
                    showXiaJi2(xj2);
                    break;
                }
            }
        } else {
            // Without a comma-joined record_category, the popup opens with "全部工种" selected and
            // clears category and record_category, including any single label left by a tile.
            xuanze1 = "全部工种";
            category = "";
            record_category = "";
        }

        LightV2DiaLogTextAdapter dialogTextAdapter = new LightV2DiaLogTextAdapter(context, categoryName, xuanze1, false);
        dialogTextAdapter.setItemHeight(44);
        dialogTextAdapter.setTextSizes(14, 12);
        dialogTextAdapter.setColors("#FF195EE1", "#FF333333");// (选中颜色, 未选中颜色)
        dialogTextAdapter.setBoldSelected(false);
        dialog_address1.setAdapter(dialogTextAdapter);
        dialogTextAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //刷新一级 item 的高亮显示
                dialogTextAdapter.notifyDataSetChanged();
                // Row 0 clears the category filter, hides the second column and opens the list
                // screen with an empty category.
                if (position == 0) {
                    category = "";
                    record_category = "";
                    dialog_address22.setVisibility(View.GONE);
                    xuanze2 = "";
                    popupWindowCategory.dismiss();
                    openCategoryList();
                } else {
                    // index1 is saved for showXiaJi2. The sub-list uses position - 1 because
                    // categoryName has the extra leading row, e.g. position 2 reads
                    // category2.get(1).
                    index1 = position;
                    List<String> dlj_xinghao1 = new ArrayList<>();
                    dlj_xinghao1.clear();
                    // The sub-list starts with a "全部<name>" row, followed by the config values in
                    // order.
                    dlj_xinghao1.add("全部" + category2.get(position - 1).getName());
                    for (int i = 0; i < category2.get(position - 1).getValue().size(); i++) {
                        dlj_xinghao1.add(category2.get(position - 1).getValue().get(i));
                    }
                    showXiaJi2(dlj_xinghao1);
                }
            }
        });

        popView.setFocusable(true);// 取得焦点
        popView.setFocusableInTouchMode(true);


        popupWindowCategory.showAsDropDown(v);
    }

    //工种二级
    public void showXiaJi2(List<String> xiaJi) {
        // Copies xiaJi into the shared subCategory list that the new adapter displays. The click
        // handler reads the captured xiaJi and the field index1.
        dialog_address22.setVisibility(View.VISIBLE);
        if (subCategory == null) {
            subCategory = new ArrayList<>();
        }
        subCategory.clear();
        for (int i = 0; i < xiaJi.size(); i++) {
            subCategory.add(xiaJi.get(i));
        }
        LightV2DiaLogTextAdapter dialogTextAdapter2 = new LightV2DiaLogTextAdapter(context, subCategory, xuanze2, false);
        dialogTextAdapter2.setItemHeight(44);
        dialogTextAdapter2.setTextSizes(12, 12);
        dialogTextAdapter2.setColors("#FF195EE1", "#FF333333");// (选中颜色, 未选中颜色)
        dialogTextAdapter2.setBoldSelected(false);
        dialog_address22.setAdapter(dialogTextAdapter2);

        dialogTextAdapter2.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position2) {
                index2 = position2;
                // Row 0 filters by the first-level name only; any other row sends "name,sub". For
                // a category N with sub S, category becomes "N,S".
                if (position2 == 0) {
                    category = categoryName.get(index1);
                } else {
                    category = categoryName.get(index1) + "," + xiaJi.get(index2);
                }
                // record_category is always comma-joined, so row 0 of category N gives "N,全部N".
                record_category = categoryName.get(index1) + "," + xiaJi.get(index2);
                // page is reset and the adapter refreshed before dismissing, then the list screen
                // opens with the new category.
                page = 1;
                dialogTextAdapter2.notifyDataSetChanged();
                popupWindowCategory.dismiss();
                openCategoryList();
            }
        });
    }


    //请求地址
    public void loadChinaArea() {
        // Fetches the area tree from the shared base URL, then adds "all" rows, caches the result
        // as JSON and stores the parsed copy in data1.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetChinaArea> call = farmApi.getChinaArea();
        // A failed call is ignored and a code other than 1 is skipped, so data1 stays as it was,
        // null on a first launch.
        call.enqueue(new Callback<ApiGetChinaArea>() {
            @Override
            public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                // Code 1 is the success code. Only then is the tree rebuilt and cached.
                if (response.body().getCode() == 1) {
                    data1 = new ArrayList<>();
                    data1.clear();
                    List<ApiGetChinaArea.DataBean> data2 = new ArrayList<>();
                    data2.clear();
                    //每一级前加入“全部”项
                    for (int f = 0; f < response.body().getData().size(); f++) {
                        // The "全部区域" row is added while handling the first server row, so an empty
                        // server list yields an empty tree with no such row.
                        if (f == 0) {
                            data2.add(new ApiGetChinaArea.DataBean("全部区域", null));
                        }
                        List<ApiGetChinaArea.DataBean.AreaBean> data3 = new ArrayList<>();
                        data3.clear();
                        for (int j = 0; j < response.body().getData().get(f).getArea().size(); j++) {
                            // "全<first-level name>" goes in front of the second-level rows only
                            // when that list has at least one entry. For server data A→B→[c1,c2]
                            // the result is A→[全A, B→[全B, c1, c2]].
                            if (j == 0) {
                                data3.add(new ApiGetChinaArea.DataBean.AreaBean("全" + response.body().getData().get(f).getName(), null));
                            }
                            List<String> data4 = new ArrayList<>();
                            data4.clear();
                            for (int g = 0; g < response.body().getData().get(f).getArea().get(j).getArea().size(); g++) {
                                // The same pattern at the third level: a second-level entry whose
                                // list is empty gets no "全" row.
                                if (g == 0) {
                                    data4.add("全" + response.body().getData().get(f).getArea().get(j).getName());
                                }
                                data4.add(response.body().getData().get(f).getArea().get(j).getArea().get(g));
                            }
                            data3.add(new ApiGetChinaArea.DataBean.AreaBean(response.body().getData().get(f).getArea().get(j).getName(), data4));
                        }
                        data2.add(new ApiGetChinaArea.DataBean(response.body().getData().get(f).getName(), data3));
                    }

                    // Round-trips through JSON, so data1 matches exactly what onCreate will read
                    // from the cache on the next launch.
                    Gson gson = new Gson();
                    String string = gson.toJson(data2);
                    // Once this key is non-empty, later launches of onCreate stop calling this
                    // method.
                    mmkv.encode("lightv2_getChinaArea", string);
                    Type listType = new TypeToken<List<ApiGetChinaArea.DataBean>>() {}.getType();
                    data1 = gson.fromJson(string, listType);
                }
            }

            @Override
            public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
            }
        });

    }

    //请求配置
    public void loadLightConfig() {
        // Runs on every onCreate. The result goes only to the MMKV cache, never into a field, so
        // the category popup always reads the last successful fetch.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetLightV2Config> call = farmApi.getLightV2Config();
        call.enqueue(new Callback<ApiGetLightV2Config>() {
            @Override
            public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                // A response with any code other than 1, or a failed call, leaves the earlier
                // cache unchanged.
                if (response.body().getCode() == 1) {
                    List<ApiGetLightV2Config.DataBean.CategoryBean> category = new ArrayList<>();

                    // Copies the category entries one by one into a new list before serializing
                    // them.
                    for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                        category.add(response.body().getData().getCategory().get(i));
                    }
                    String string = gson.toJson(category);
                    // getPopupWindowCategory1 reads this key back with a List<CategoryBean>
                    // TypeToken, so the stored shape must stay a plain JSON array.
                    mmkv.encode("getLightV2Config", string);
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2Config> call, Throwable t) {
            }
        });

    }

    //请求数据
    public void loadWorkList() {
        // Requests the posting list with the stored token and the fixed arguments below. Nothing
        // happens on failure.
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.e-agri.cn", false);
        FarmApi farmApi = retrofit.create(FarmApi.class);
        String.valueOf(page);
        Call<ApiGetLightV2WorkList> call = farmApi.getLightV2WorkList(token,
                "",
                "", "", "", "1", "0");
        call.enqueue(new Callback<ApiGetLightV2WorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2WorkList> call, Response<ApiGetLightV2WorkList> response) {
                // Code 1 is the success code. Any other code clears isLoadData5 and leaves the
                // list unchanged.
                if (response.body().getCode() == 1) {
                    if (data5 == null) {
                        data5 = new ArrayList<>();
                    }
                    // Clears the list on page 1 so a reload replaces rows, while other pages would
                    // append to them.
                    if (page == 1) {
                        data5.clear();
                    }

                    for (int i = 0; i < response.body().getData().size(); i++) {
                        data5.add(response.body().getData().get(i));
                    }
                    // A non-empty list hides the empty placeholder and sets the footer to its
                    // no-more state with the text "我是有底线的". An empty list shows dataNope.
                    if (data5.size() > 0) {
                        dataNope.setVisibility(View.GONE);
                        list.setFootViewText("", "我是有底线的");
                        list.setNoMore(true);
                    } else {
                        dataNope.setVisibility(View.VISIBLE);
                    }
                    // The adapter is given the time at which this response was handled.
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date();
                    calendar.setTime(date);
                    // The adapter is built once. Later responses only update the time and notify,
                    // which works because data5 stays the same list object.
                    if (adapter5 == null) {
                        adapter5 = new LightV2WorkListAdapter(context, data5);
                        adapter5.setCurrentTime(date.getTime());
                        list.setAdapter(adapter5);
                    } else {
                        adapter5.setCurrentTime(date.getTime());
                        adapter5.notifyDataSetChanged();
                    }
                    // The listener is set again on each response. It reads data5 at click time, so
                    // the position refers to the rows shown now.
                    adapter5.setItemClickListener(new LightV2WorkListAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, LightV2WorkInfoActivity.class);
                            // The detail screen gets the posting id and an empty "is_me".
                            intent.putExtra("id", data5.get(position).getId());
                            intent.putExtra("is_me", "");
                            startActivity(intent);
                        }
                    });
                } else {
                    isLoadData5 = false;
                }

            }

            @Override
            public void onFailure(Call<ApiGetLightV2WorkList> call, Throwable t) {
            }
        });

    }

    //跳转到列表筛选界面
    public void openCategoryList() {
        // Fills only the extra that matches menuType: 1 address, 2 type, 3 category. With 4 it
        // sends order; any other value sends only the defaults.
        Intent intent = new Intent(context, LightV2WorkListCategoryActivity.class);
        String item_category1 = "", item_type1 = "", item_address1 = "";
        String item_order = "";
        if (menuType == 1) {
            item_address1 = address;
            item_order = "最新刷新";
        } else if (menuType == 2) {
            item_type1 = type;
            item_order = "最新刷新";
        } else if (menuType == 3) {
            item_category1 = category;
            item_order = "最新刷新";
        } else {
            // E.g. after the sort popup picks "最新发布" (menuType 4), order "最新发布" is sent; with
            // menuType 0 the order is "最新刷新".
            item_order = menuType == 4 ? order : "最新刷新";
        }

        // record_category, record_address and address_biaoti are sent whatever menuType is, e.g. a
        // "水稻插秧" tile sends category and record_category "水稻插秧" with int_type 3.
        intent.putExtra("category", item_category1);
        intent.putExtra("record_category", record_category);
        intent.putExtra("type", item_type1);
        intent.putExtra("address", item_address1);
        intent.putExtra("record_address", record);
        intent.putExtra("address_biaoti", biaoti);
        intent.putExtra("order", item_order);
        intent.putExtra("int_type", menuType);
        startActivity(intent);
        // Cleared after launching, so the next tile or popup starts from empty filters. biaoti is
        // left as it is.
        record = "";
        record_category = "";
        category = "";
        type = "";
        address = "";
        order = "最新刷新";
    }

    /**
     * Back opens HomeMenuActivity and finishes this screen. Returning true stops the default back
     * handling; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键回到首页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(context, HomeMenuActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Also runs right after onCreate and after returning from the category screen, so values
        // left by the last pick do not carry into the next one.
        super.onResume();
        // record and record_category are not cleared here; openCategoryList clears them after each
        // launch.
        category = "";
        type = "";
        address = "";
        order = "最新刷新";
        // Clears the highlight set by the last filter-bar tap, so no entry looks active when the
        // screen returns.
        resetFilterStyle();
    }
}
