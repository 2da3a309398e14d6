/*
 * Shows a searchable list of service terminals fetched from the farm API, lets the user edit or
 * delete an entry, and hosts a slide-in side menu that navigates to other screens and offers a
 * once-per-day sign-in. Every list load clears and refills the one terminalList that the adapter
 * also holds, and delete removes from it by position. Sign-in runs in this order: tapping the sign
 * layout checks the stored sign date, opens a dialog, sets signState to 1, then gets permissions
 * if needed and starts location. The location listener writes the fix into the MMKV store and
 * calls signIn, which reads those values back. Most navigation starts the next screen and calls
 * finish(), so this screen is rebuilt, and its list reloaded in onResume, whenever it is reached
 * again.
 */
package cn.welbero.liangdibao.farmService;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.adapter.TerminalListAdapter;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.util.ApiTerminalListData;
import cn.welbero.liangdibao.webviewjs.FarmServiceListPageActivity;
import cn.welbero.liangdibao.webviewjs.FarmServiceMapActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;
import app.image.ImageSignature;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the tab, search and add clicks itself through onClick; every other listener is set up in
 * setupMenu.
 */
public class FarmServiceTerminalListActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout errorLayout;
    private TextView tabFirst, tabSecond, searchButton;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private RelativeLayout addButtonLayout;
    /**
     * Empty until the search button is pressed, so the first load sends an empty keyword.
     */
    private String searchKeyword = "";
    private ConstraintLayout loadingLayout;
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled in place,
     * so notifyDataSetChanged sees the new items; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<ApiTerminalListData.DataDataBean> terminalList = new ArrayList<>();
    /**
     * Assigned in setupMenu; showMenu and hideMenu dereference them, so those run only after
     * initView.
     */
    private View drawerView, overlayView = null, closeView = null;
    /**
     * Tracks whether the drawer is shown, so repeated open or close taps do not replay the slide
     * animation.
     */
    private boolean menuOpen = false;
    private TerminalListAdapter adapter;
    /**
     * today is built on each sign-layout tap as year-month-day without zero padding, for example
     * "2024-3-5"; signIn saves it as sign_date after a successful sign-in.
     */
    private String today, lastSignDate;
    DialogHelper signDialog;
    MMKV kv;
    /**
     * Set to 1 when the sign button in the dialog is tapped; the location listener calls signIn
     * only while it is 1, and both signIn callbacks set it back to -1.
     */
    private int signState = -1; // 签到状态，-1：空闲，1：签到中
    /**
     * Read from MMKV in onCreate or filled later by fetchUserRole; the sign-in click compares it
     * against three accepted role values.
     */
    private String userRole = ""; // 用户角色
    private String apiToken;
    /**
     * Holds the current location client so startLocation can destroy the previous one and
     * onDestroy can release it.
     */
    private AMapLocationClient locationClient;
    /**
     * These four permissions are checked together by checkPermissions and requested together from
     * the permission dialog.
     */
    private static final String[] requiredPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Must run after setContentView and after kv and apiToken are set, because setupMenu reads
     * both.
     */
    private void initView() {
        //对loading加载页面绑定实例
        loadingLayout = findViewById(R.id.loadingLayout);
        errorLayout = findViewById(R.id.error_favorable_layout);
        //对按钮实例绑定
        tabFirst = findViewById(R.id.tab_first);
        tabSecond = findViewById(R.id.tab_second);
        searchInput = findViewById(R.id.search_input);
        searchButton = findViewById(R.id.search_button);
        recyclerView = findViewById(R.id.device_list);
        addButtonLayout = findViewById(R.id.add_layout);

        //对按钮绑定监听
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButtonLayout.setOnClickListener(this);
        // setupMenu reads the avatar from kv and calls apiToken.equals, so kv and apiToken must
        // already be set.
        setupMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_service_terminal_list);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setDarkTransparentStatusBar(this);

        // Every persisted value this screen uses, including token, role, avatar, sign date and the
        // last location, is read from and written to this one named store.
        kv = MMKV.mmkvWithID("measurement");
        // Defaults to an empty string, so the later apiToken.equals("") checks have a non-null
        // value to work on.
        apiToken = kv.decodeString("api_token", "");
        // Read with no default, so it may be null; the check below also treats the literal text
        // "null" as missing.
        userRole = kv.decodeString("role_value");
        if (TextUtils.isEmpty(userRole) || "null".equals(userRole)) {
            // The fetch is asynchronous, so until its response arrives userRole stays empty and a
            // tap on the sign layout does nothing.
            fetchUserRole();
        }
        initView();
        ActivityReporter.reportActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the list is
        // refreshed each time the screen becomes visible.
        loadTerminalList();
    }

    private void loadTerminalList() {
        // Shows the loading overlay for searches as well as resume loads; the callbacks below hide
        // it again.
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        // Sends the token and the current search keyword; an empty keyword is sent as is.
        Call<ApiTerminalListData> call = api.getServiceDeviceList(apiToken, searchKeyword);
        call.enqueue(new retrofit2.Callback<ApiTerminalListData>() {
            @Override
            public void onResponse(Call<ApiTerminalListData> call, Response<ApiTerminalListData> response) {
                // Both overlays are hidden first so each response starts from the same state; the
                // error layout comes back below only when the code is not 1.
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // The list is cleared before the body is checked, so a non-success or empty
                // response leaves the adapter showing no rows.
                terminalList.clear();
                if (response.body() != null && response.body().code == 1) {
                    if (response.body().data != null && response.body().data.size() > 0) {
                        terminalList.addAll(response.body().data);
                        // The adapter and layout manager are created on the first non-empty result
                        // only; later loads reuse them and just notify.
                        if (adapter == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTerminalListActivity.this);
                            adapter = new TerminalListAdapter(FarmServiceTerminalListActivity.this, terminalList);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // The listener is attached again on every non-empty load; the positions it
                        // receives index straight into terminalList.
                        adapter.setListener(new TerminalListAdapter.OnItemActionListener(){

                            @Override
                            public void onItemClick(int position) {
                                Gson gson = new Gson();
                                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceTerminalEditActivity.class);
                                // The selected item is passed to the edit screen as JSON made by
                                // Gson, so the receiver must parse the same data type.
                                intent.putExtra("terminal_info", gson.toJson(terminalList.get(position)));
                                startActivity(intent);
                                // This screen is closed, so coming back creates it anew and
                                // onResume reloads the list.
                                finish();
                            }

                            @Override
                            public void delete(int position) {
                                DialogHelper helper = new DialogHelper(FarmServiceTerminalListActivity.this);
                                View content = helper.createStyledDialog(R.layout.dialog_layout_confirm, R.style.Dialog_Bottom, Gravity.CENTER, R.string.dialog_prompt, false);
                                ((TextView) content.findViewById(R.id.tv_confirm_content)).setText("确定删除吗？");
                                content.findViewById(R.id.tv_cancel).setOnClickListener(view -> helper.dismiss());
                                content.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                                    helper.dismiss();
                                    deleteTerminal(position);
                                });
                            }
                        });
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {

                    // Non-success code: any existing rows are cleared from view and the error
                    // layout is shown.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiTerminalListData> call, Throwable t) {
                // On network failure the list is not cleared, so earlier rows stay in the adapter
                // behind the error layout.
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The item id is read at request time and removal is by index when the response arrives, so
     * position must still refer to the same item then.
     */
    private void deleteTerminal(int position) {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        api.removeTerminal(apiToken, terminalList.get(position).id).enqueue(new Callback<ApiMemberData>() {
            @Override
            public void onResponse(Call<ApiMemberData> call, Response<ApiMemberData> response) {
                // Only a code of 1 removes the row; other codes give no message, and only a
                // network failure shows the failure toast.
                if (response.body() != null && response.body().code == 1) {
                    Toast.makeText(FarmServiceTerminalListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    terminalList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ApiMemberData> call, Throwable t) {
                Toast.makeText(FarmServiceTerminalListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; tab_first only changes the tab text sizes, while tab_second opens
        // the map screen and closes this one.
        switch (v.getId()) {
            case R.id.add_layout:
                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceTerminalAddActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tab_first:
                // The larger text size, 16 against 14, marks the selected tab.
                tabFirst.setTextSize(16);
                tabSecond.setTextSize(14);
                break;
            case R.id.tab_second:
                tabFirst.setTextSize(14);
                tabSecond.setTextSize(16);
                Intent intent1 = new Intent(FarmServiceTerminalListActivity.this, FarmServiceTerminalMapActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.search_button:
                // The keyword is read only when the button is pressed; typing alone does not
                // reload the list.
                searchKeyword = searchInput.getText().toString();
                loadTerminalList();
                break;
        }
    }

    //检测权限
    private boolean checkPermissions() {
        // All four permissions must be granted; the && chain stops at the first one that is
        // missing.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
    }

    //提示授权权限
    public void showPermissionDialog() {
        // Shows an explanation dialog first; the permission request starts only from its positive
        // button.
        final DialogHelper dialog = new DialogHelper(this);
        View customView = dialog.showConfigurableDialog(R.layout.dialog_permission, Gravity.CENTER, true, true);
        // 在这里对 customView 的控件进行操作
        TextView mTitle = customView.findViewById(R.id.title);
        Button negativeButton = customView.findViewById(R.id.negative_button);
        Button buttonNeutral = customView.findViewById(R.id.positive_button);

        // 自定义内容
        mTitle.setText(getString(R.string.dialog_title));
        TextView messageLayout = customView.findViewById(R.id.message);
        messageLayout.setText(getString(R.string.dialog_location_permission_request));

        // 设置点击事件
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });
        buttonNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // Requests all four permissions at once; the granted and denied callbacks below
                // each dismiss the dialog before acting.
                PermissionRequest request = PermissionHelper.with(FarmServiceTerminalListActivity.this).request().permissions(requiredPermissions);
                request.onGranted(permissionList -> {
                            onGranted(dialog, permissionList);
                        });
                request.onDenied(permissionList -> {
                            onDenied(dialog, permissionList);
                        });
                request.start();
            }

            // Starts location after a grant; if a sign-in is pending, the location listener
            // submits it once a fix arrives.
            private void onGranted(DialogHelper dialog, List<String> permissionList) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                startLocation();
                // The hint toast appears only when this request came from the sign-in flow.
                if (signState == 1) {
                    Toast.makeText(FarmServiceTerminalListActivity.this, "权限获取成功，正在签到，请稍后。", Toast.LENGTH_LONG).show();
                }
            }

            // On denial no location is started and only a toast is shown.
            private void onDenied(DialogHelper dialog, List<String> permissionList) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                Toast.makeText(FarmServiceTerminalListActivity.this, "权限获取失败，请到空旷或信号好的地方再次尝试获取！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 显示侧边栏
    private void showMenu() {
        // The overlay is shown before the drawer slides, so it covers the page during the 200 ms
        // animation.
        overlayView.setVisibility(View.VISIBLE);

        // 从左侧滑入动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawerView, "translationX",
                -drawerView.getWidth(), 0f);
        animator.setDuration(200);
        animator.start();
    }

    private void setupMenu() {
        LinearLayout menuButton = findViewById(R.id.menu_button);
        ImageView utilar = findViewById(R.id.user_avatar);
        String avatarPathSingle = kv.decodeString("avatar", "");
        // Uses the default avatar when no avatar path is stored or the token is empty.
        if (avatarPathSingle == null || avatarPathSingle.equals("") || apiToken.equals("")) {
            utilar.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoaderUtil.loadRoundedImage(this,utilar, avatarPathSingle,true,"/take_photo/",null,90);
        }

        drawerView = findViewById(R.id.drawer_view);
        closeView = findViewById(R.id.side_menu_out);
        LinearLayout menuStatisticsItem = findViewById(R.id.menu_one_button);
        LinearLayout menuMachineItem = findViewById(R.id.menu_two_button);
        LinearLayout menuPlainItem = findViewById(R.id.menu_three_button);
        LinearLayout menuMemberItem = findViewById(R.id.menu_four_button);
        LinearLayout menuListPageItem = findViewById(R.id.menu_five_button);
        LinearLayout menuTaskItem = findViewById(R.id.menu_six_button);
        overlayView = findViewById(R.id.menu_overlay);

        LinearLayout signLayout = findViewById(R.id.sign_layout);
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any sign dialog left from an earlier tap, so repeated taps do not stack
                // dialogs.
                if (signDialog != null) {
                    signDialog.dismissDialog();
                    signDialog = null;
                }

                // Only these three role values can sign in; any other role, including an empty
                // one, makes the tap do nothing.
                if ("队员".equals(userRole) || "成员".equals(userRole) || "队长".equals(userRole)) {
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // 获取当前年份
                    int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
                    int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                    // Calendar.MONTH is zero-based, hence the +1; for March 5, 2024 this gives
                    // "2024-3-5".
                    today = mYear + "-" + mMonth + "-" + mDay;

                    try {
                        // An empty stored date means no sign-in has been recorded in this store,
                        // so the dialog is shown at once.
                        lastSignDate = kv.decodeString("sign_date", "");
                        if (TextUtils.isEmpty(lastSignDate)) {
                            signDialog = new DialogHelper(FarmServiceTerminalListActivity.this);
                            View customView = signDialog.showWrapDialog(R.layout.dialog_sign, Gravity.CENTER);
                            Button signIn = customView.findViewById(R.id.positive_button);
                            signIn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Set before location starts so the listener knows to call
                                    // signIn when a fix arrives.
                                    signState = 1;
                                    if (checkPermissions()) {
                                        // 有位置权限定位
                                        startLocation();
                                    } else {
                                        showPermissionDialog();
                                    }
                                }
                            });
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            // Both strings are parsed to dates and compared; for example a stored
                            // "2024-3-4" against a today of "2024-3-5" differs, so the dialog
                            // opens, while equal dates show the already-signed toast.
                            if (dateFormat.parse(lastSignDate).compareTo(dateFormat.parse(today)) != 0) {
                                signDialog = new DialogHelper(FarmServiceTerminalListActivity.this);
                                View customView = signDialog.showWrapDialog(R.layout.dialog_sign, Gravity.CENTER);
                                Button signIn = customView.findViewById(R.id.positive_button);
                                signIn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        signState = 1;
                                        if (checkPermissions()) {
                                            // 有位置权限定位
                                            startLocation();
                                        } else {
                                            showPermissionDialog();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(FarmServiceTerminalListActivity.this, "您已签到！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        LinearLayout videoLayout = findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceTeachVideoListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout menuUseless = findViewById(R.id.menu_useless);
        menuUseless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceMapActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout menuMeasureTaskChangeButton = findViewById(R.id.menu_task_change_button);
        menuMeasureTaskChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceChangeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout menuGoGuide = findViewById(R.id.menu_go_guide);
        menuGoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears these six filter values before returning to the home menu.
                kv.encode("member_filter", "");
                kv.encode("type_filter", "");
                kv.encode("machine_filter", "");
                kv.encode("owner_filter", "");
                kv.encode("year_filter", "");
                kv.encode("status_filter", "");

                Intent intent = new Intent(FarmServiceTerminalListActivity.this, HomeMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout menuLayout = findViewById(R.id.menu_layout);
        // Returning true consumes every touch on the menu layout, so touches do not reach the
        // views beneath the drawer.
        menuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 返回true表示事件已被消费，不会继续传递
            }
        });

        // Setting even a null click listener makes the view clickable, so taps on the side menu
        // are absorbed there.
        findViewById(R.id.side_menu).setOnClickListener(null);
        kv.decodeString("group_id");
        String userName = kv.decodeString("user_name");
        String userType = kv.decodeString("user_type");
        String userUrl = kv.decodeString("user_icon");
        ImageView user_avatar = findViewById(R.id.menu_user_avatar);
        TextView menu_user_name = findViewById(R.id.menu_user_name);
        TextView org_name = findViewById(R.id.org_name);

        // With no icon URL, falls back to the stored avatar path, using the same rule as the
        // header avatar.
        if (TextUtils.isEmpty(userUrl)) {
            avatarPathSingle = kv.decodeString("avatar", "");
            if (avatarPathSingle == null || avatarPathSingle.equals("") || apiToken.equals("")) {
                user_avatar.setImageResource(R.drawable.default_avatar);
            } else {
                ImageLoaderUtil.loadRoundedImage(this,user_avatar, avatarPathSingle,true,"/take_photo/",null,90);
            }
        } else {
            // The last path segment up to its first dot becomes the Glide cache signature; for
            // ".../abc123.jpg" it is "abc123", so a new file name gives a fresh cache entry.
            String[] parts = userUrl.split("/");
            String s3Hostname = parts[parts.length - 1];
            String result = s3Hostname.split("\\.")[0];
            ImageSignature imageSignature = new ImageSignature(result);
            Glide.with(this).load(userUrl)
                    .apply(new RequestOptions().signature(imageSignature).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)).into(user_avatar);
        }
        menu_user_name.setText(userName);
        org_name.setText(userType);

        // 打开菜单
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button stays disabled while the drawer is open; the close view and most
                // menu items enable it again.
                menuButton.setEnabled(false);
                if (!menuOpen) {
                    showMenu();
                    menuOpen = true;
                }
            }
        });

        // 关闭菜单
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing re-enables the menu button and slides the drawer out only if it is open.
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                }
            }
        });

        // Navigates without hiding the drawer, since this screen is finished right away.
        menuMachineItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceMachineListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        menuStatisticsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceTaskStatisticsListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This item only closes the drawer and does not navigate.
        menuPlainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                }
            }
        });

        menuMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceMemberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        menuListPageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceListPageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        menuTaskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuButton.setEnabled(true);
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                }

                Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceTaskListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The privacy-shown and privacy-agreed flags are set before any AMapLocationClient is built,
     * because the location SDK requires these calls before a client is created.
     */
    public void startLocation() {
        // 设置隐私政策已展示
        AMapLocationClient.updatePrivacyShow(this, true, true);
        // 设置用户已同意隐私政策
        AMapLocationClient.updatePrivacyAgree(this, true);
        //初始化定位
        AMapLocationClient mlocationClient = null;
        //初始化定位参数
        AMapLocationClientOption mLocationOption = null;
        try {
            AMapLocationListener locationListener;
            // Any earlier client is destroyed first, so repeated calls leave only one client
            // delivering fixes.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            mlocationClient = new AMapLocationClient(this);
            locationClient = mlocationClient;
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // A final copy of the client lets the anonymous listener stop it.
            AMapLocationClient finalMlocationClient = mlocationClient;
            //设置定位回调监听
            locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    float accuracy = location.getAccuracy();
                    // Fixes with an accuracy of 0 or less are ignored, and location keeps running
                    // until a fix with a positive accuracy arrives.
                    if (accuracy > 0) {
                        // 定位到哪个省
                        String province = location.getProvince();
                        String city = location.getCity();
                        // Cuts the city name at its first "市", so a name ending in that character
                        // is stored without it.
                        if (city.contains("市")) {
                            int endIndex = city.indexOf("市");
                            city = city.substring(0, endIndex);
                        }
                        String adm_code = location.getDistrict();
                        kv.encode("core_district", adm_code);
                        // The province is written only when it is non-empty, so a blank result
                        // keeps the earlier stored value.
                        if (!province.equals("")) {
                            kv.encode("core_province", province);
                        }
                        kv.encode("core_city", city);
                        kv.encode("current_city", location.getAddress());
                        kv.encode("current_lat", String.valueOf(location.getLatitude()));
                        kv.encode("current_lng", String.valueOf(location.getLongitude()));
                        // Sign-in is submitted only when the user asked for it; otherwise this
                        // call just refreshes the stored location.
                        if (signState == 1) {
                            signIn();
                        }
                        // Stops after the first accepted fix, because location is set below to
                        // keep running.
                        finalMlocationClient.stopLocation();
                    }
                }
            };
            //设置定位监听
            mlocationClient.setLocationListener(locationListener);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            // Errors are only printed, so if building the client fails, no location or sign-in
            // follows.
            e.printStackTrace();
        }
    }

    private void hideMenu() {
        // Slides the drawer out over 100 ms; the overlay is hidden at once rather than after the
        // animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawerView, "translationX",
                0f, -drawerView.getWidth());
        animator.setDuration(100);
        animator.start();
        overlayView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key here and returns true, so the key is consumed and the framework's
        // default back handling does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToTaskStatistics();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The framework's back handling runs first, then the statistics screen is opened.
        super.onBackPressed();
        goToTaskStatistics();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client when the screen is destroyed.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    private void goToTaskStatistics() {
        // Opens the task statistics screen and closes this one; both back paths use it.
        Intent intent = new Intent(FarmServiceTerminalListActivity.this, FarmServiceTaskStatisticsListActivity.class);
        startActivity(intent);
        finish();
    }

    private void fetchUserRole() {
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        Call<ApiGetHome> call = api.getServiceHomeInfo(apiToken);
        call.enqueue(new retrofit2.Callback<ApiGetHome>() {
            @Override
            public void onResponse(Call<ApiGetHome> call, Response<ApiGetHome> response) {
                // On success the role is saved to MMKV and to the field; on any failure it stays
                // as it was.
                if (response.body() != null && response.body().code == 1) {
                    kv.encode("role_value", response.body().data.role);
                    userRole = response.body().data.role;
                }
            }

            @Override
            public void onFailure(Call<ApiGetHome> call, Throwable t) {

            }
        });
    }

    private void signIn() {
        // Reads the token and the location the listener just stored; a missing latitude or
        // longitude is sent as "0".
        String token = kv.decodeString("api_token", "");
        String lat = kv.decodeString("current_lat", "0");
        String lng = kv.decodeString("current_lng", "0");
        String city = kv.decodeString("current_city", "");
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", true).create(FarmApi.class);
        Call<ApiSign> call = api.setSign(token, lat, lng, city);
        call.enqueue(new retrofit2.Callback<ApiSign>() {
            @Override
            public void onResponse(Call<ApiSign> call, Response<ApiSign> response) {
                // Reset on any response so later location fixes do not submit again.
                signState = -1;
                if (response.body() != null && response.body().getCode() == 1) {
                    // Only a code of 1 closes the dialog and records today as the sign date, which
                    // blocks a second sign-in on the same day.
                    signDialog.dismissDialog();
                    kv.encode("sign_date", today);
                    Toast.makeText(FarmServiceTerminalListActivity.this, "签到成功！！！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiSign> call, Throwable t) {
                // On network failure the state is reset too, so a new tap on the sign button can
                // try again.
                signState = -1;
                Toast.makeText(FarmServiceTerminalListActivity.this, "签到失败！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
