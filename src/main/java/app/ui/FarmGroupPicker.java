/*
 * Lets the user pick a farm group from a drop-down popup and create new groups, keeping the
 * server's group list cached in MMKV under "group_getFarmGroupList". The two-argument constructor
 * only refreshes that cache in the background. The five-argument constructor also builds the
 * popup, shows the cached groups at once and then refetches to redraw them. fetchGroups fills the
 * shared groups list, which createGroup checks for duplicate names; showGroupList binds a list to
 * the RecyclerView and writes the picked group's name and id into two TextViews. A "无分组" entry
 * with id "0" is put first in every list built from a fetch, and in any cached list that lacks it.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MassifGroupAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmGroupPicker {

    private PopupWindow popupWindow;
    private Context context;
    /**
     * Filled only by a successful fetchGroups. Until one returns, the list is empty, so
     * createGroup finds no duplicates, and the cached list drawn by initView is a separate local
     * list.
     */
    private List<ApiGetFarmGroupList.DataBean> groups = new ArrayList<>();
    private final Gson gson;
    private final FarmApi api;
    private MMKV cache;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private LinearLayout listLayout;
    /**
     * Read once, when the object is built, from the "measurement" MMKV store, with an empty-string
     * default. A token saved later is not picked up by this instance.
     */
    private final String apiToken;
    /**
     * Set only by the five-argument constructor, the same path that sets recyclerView, so the
     * click handler in showGroupList only runs when these views exist.
     */
    private TextView groupNameView;
    private TextView groupIdView;
    private Activity activity;
    // 新建分组时使用的颜色资源
    private int defaultColorRes = R.color.palette_color_11;

    /**
     * Builds no views, so popupWindow, recyclerView and both layouts stay null. fetchGroups(false)
     * only rewrites the cache, and showAsDropDown must not be called on an instance made this way.
     */
    public FarmGroupPicker(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.gson = new Gson();
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldbook.example", false);
        this.api = retrofit.create(FarmApi.class);
        this.cache = MMKV.mmkvWithID("measurement");
        this.apiToken = cache.decodeString("api_token", "");
        // 静默拉取，更新 MMKV 中的缓存
        fetchGroups(false);
    }

    // 显示下拉框时使用，传入用于显示所选分组的 TextView
    public FarmGroupPicker(Activity activity, Context context,
                           TextView groupNameView, TextView groupIdView, ImageView arrowView) {
        this.activity = activity;
        this.context = context;
        this.groupNameView = groupNameView;
        this.groupIdView = groupIdView;
        this.gson = new Gson();
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://api.fieldbook.example", false);
        this.api = retrofit.create(FarmApi.class);
        this.cache = MMKV.mmkvWithID("measurement");
        this.apiToken = cache.decodeString("api_token", "");
        // Runs after apiToken is set, because initView may start fetchGroups, which sends that
        // token.
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.farm_group_layout, null);
        RelativeLayout brightenLightLayout = contentView.findViewById(R.id.breatheLightshadeLayout);
        // Tapping this shade area closes the popup; this is needed because outside touches are
        // turned off below.
        brightenLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        loadingLayout = contentView.findViewById(R.id.loadingLayout);
        listLayout = contentView.findViewById(R.id.groupListLayout);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.groupRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        String dataString = cache.decodeString("group_getFarmGroupList", "");

        // On a cache hit, the cached groups are drawn at once and a fetch still runs, so the list
        // is refreshed when the server answers. On a cache miss, only the fetch runs.
        if (dataString != null && !dataString.equals("")) {
            try {
                List<ApiGetFarmGroupList.DataBean> firstGroups = new ArrayList<>();
                JSONArray array = new JSONArray(dataString);
                boolean hasNoGroup = true;
                // Looks for an entry already named "无分组". Lists written by fetchGroups start with
                // one, so the placeholder is added only for caches that lack it and is never added
                // twice.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.getString("name").equals("无分组")) {
                        hasNoGroup = false;
                        break;
                    }
                }
                // Example: a cache of [{id "5", name "A"}] becomes [无分组 (id "0"), A (id "5")]
                // before it is drawn.
                if (hasNoGroup == true) {
                    ApiGetFarmGroupList.DataBean noGroupData = new ApiGetFarmGroupList.DataBean("0", "无分组", "#00333333");
                    firstGroups.add(noGroupData);
                }
                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.getJSONObject(j);
                    // getString throws JSONException if an entry lacks id, name or color. The
                    // catch then drops the whole cached list, and nothing is shown until the fetch
                    // completes.
                    ApiGetFarmGroupList.DataBean groupData = new ApiGetFarmGroupList.DataBean(
                            object.getString("id"), object.getString("name"), object.getString("color"));
                    firstGroups.add(groupData);
                }
                if (firstGroups.size() > 0) {
                    showGroupList(firstGroups);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fetched even after a parse error, so a bad cache is overwritten by the next good
            // response.
            fetchGroups(true);
        } else {
            fetchGroups(true);
        }

        // An empty id is passed here, and createGroup forwards it unchanged to setFarmGroup.
        contentView.findViewById(R.id.addGroupLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddGroupDialog("创建新分组", "", "");
            }
        });
    }

    public void showAddGroupDialog(String title, String content, String groupId) {
        DialogHelper dialogHelper = new DialogHelper(context);
        View dialogView = dialogHelper.showMessageDialog(R.layout.input_lawn_arrangement_name_layout,
                R.style.addShelfmanDialog, Gravity.CENTER, R.string.dialog_no_text, false);
        TextView title_textView = dialogView.findViewById(R.id.dialog_title);
        title_textView.setText(title);
        EditText textEdit = dialogView.findViewById(R.id.groupNameEdit);
        TextView textCountTextView = dialogView.findViewById(R.id.groupNameCount);
        textEdit.setText(content);
        // The initial count uses the untrimmed content, while afterTextChanged counts the trimmed
        // text, so leading or trailing spaces are counted only until the first edit. The counter
        // only reports the length; no limit is enforced here.
        textCountTextView.setText(content.length() + "/10");
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString().trim();
                int count = content.length();
                textCountTextView.setText(count + "/10");
            }
        });

        List<Integer> colorList = new ArrayList<>();
        colorList.add(R.color.palette_color_11);
        colorList.add(R.color.palette_color_01);
        colorList.add(R.color.palette_color_04);
        colorList.add(R.color.palette_color_05);
        colorList.add(R.color.palette_color_06);
        colorList.add(R.color.palette_color_07);
        colorList.add(R.color.palette_color_08);
        colorList.add(R.color.palette_color_09);
        colorList.add(R.color.palette_color_10);
        colorList.add(R.color.palette_color_02);

        TextView cancelTextView = dialogView.findViewById(R.id.cancelTextView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });

        TextView saveTextView = dialogView.findViewById(R.id.saveTextView);
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before each check, so "  无分组 " is also refused, and a name
                // made only of spaces counts as empty.
                if (!textEdit.getText().toString().trim().equals("无分组")) {
                    if (textEdit.getText().toString().trim().length() > 0) {
                        // Disabled before the request so a second tap cannot send a duplicate.
                        // createGroup turns it back on in every path that leaves the dialog open.
                        saveTextView.setClickable(false);
                        createGroup(textEdit.getText().toString().trim(), dialogHelper, saveTextView, groupId);
                    } else {
                        Toast.makeText(context, "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "不可创建无分组", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Checks the name against the last fetched groups, then posts it with the id and the default
     * color. On success the dialog closes and the list is refetched and redrawn; otherwise
     * saveView is re-enabled. A duplicate means exact, case-sensitive equality with getName.
     */
    public void createGroup(String content, DialogHelper dialogHelper, View saveView, String id) {
        // Stays true when no fetched group has this name and is set to false on a match. Example:
        // with groups [无分组, 果园] and content "果园" the flag becomes false, so a toast is shown and
        // nothing is sent.
        boolean itemIsExist = true;
        for (int i = 0; i < groups.size(); i++) {
            if (content.trim().equals(groups.get(i).getName())) {
                itemIsExist = false;
            }
        }
        if (itemIsExist == true) {
            // The color sent is the text of defaultColorRes, not a value chosen by the user.
            String color = context.getString(defaultColorRes);
            Call<ApiSetFarmGroup> call = api.setFarmGroup(apiToken, content, id, color);
            call.enqueue(new Callback<ApiSetFarmGroup>() {
                @Override
                public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                    // Only code 1 counts as success. A null body or any other code leaves the
                    // dialog open for another try.
                    if (response.body() != null && response.body().getCode() == 1) {
                        dialogHelper.dismissDialog();
                        // Refetches with doShow true so the new group appears and the groups list
                        // used for duplicate checks includes it.
                        fetchGroups(true);
                    } else {
                        saveView.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                    saveView.setClickable(true);
                }
            });
        } else {
            Toast.makeText(context, "已经保存了相同的分组", Toast.LENGTH_SHORT).show();
            saveView.setClickable(true);
        }
    }

    /**
     * doShow only controls whether the result is drawn; the cache and the groups field are updated
     * either way. A null body, a code other than 1 or a network failure leaves both unchanged.
     */
    public void fetchGroups(boolean doShow) {
        // These views are null when the two-argument constructor was used. Before the request,
        // this hides loadingLayout and shows listLayout; showGroupList sets the opposite pair.
        if (loadingLayout != null && listLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
            listLayout.setVisibility(View.VISIBLE);
        }
        Call<ApiGetFarmGroupList> call = api.getFarmGroupList(apiToken);
        call.enqueue(new Callback<ApiGetFarmGroupList>() {
            @SuppressLint("ResourceType")
            @Override
            public void onResponse(Call<ApiGetFarmGroupList> call, Response<ApiGetFarmGroupList> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (response.body().getData().size() > 0) {
                        // The field is rebuilt in place, so a list that showGroupList earlier
                        // received from this field changes along with it.
                        groups.clear();
                        // The placeholder goes first, so adapter position 0 is "无分组". The cached
                        // JSON therefore also starts with it, which lets initView skip adding
                        // another.
                        groups.add(0, new ApiGetFarmGroupList.DataBean("0", "无分组", "#00333333"));
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            ApiGetFarmGroupList.DataBean group = response.body().getData().get(i);
                            groups.add(group);
                        }
                        String dataString = gson.toJson(groups);
                        cache.encode("group_getFarmGroupList", dataString);
                        if (doShow && groups != null && groups.size() > 0) {
                            showGroupList(groups);
                        }
                    } else {
                        if (groups != null && groups.size() > 0) {
                            groups.clear();
                        }
                        // With no groups on the server, the list holds only the placeholder, and
                        // here its color is an empty string rather than "#00333333".
                        groups.add(new ApiGetFarmGroupList.DataBean("0", "无分组", ""));
                        String dataString = gson.toJson(groups);
                        if (doShow && groups != null && groups.size() > 0) {
                            showGroupList(groups);
                        }
                        cache.encode("group_getFarmGroupList", dataString);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiGetFarmGroupList> call, Throwable t) {
            }
        });
    }

    /**
     * The parameter shadows the field, so the click handler indexes whichever list was passed in:
     * either the local cached list from initView or the groups field from fetchGroups.
     */
    public void showGroupList(List<ApiGetFarmGroupList.DataBean> groups) {
        if (loadingLayout != null && listLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            // A new adapter is made on every call, replacing the previous adapter and its
            // listener.
            MassifGroupAdapter groupAdapter = new MassifGroupAdapter(context, groups);
            recyclerView.setAdapter(groupAdapter);
            groupAdapter.setListener(new MassifGroupAdapter.OnGroupClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Writes the picked name and id into the caller's views and closes the popup;
                    // picking "无分组" writes id "0".
                    groupNameView.setText(groups.get(position).getName());
                    groupIdView.setText(groups.get(position).getId());
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Needs the popupWindow created by initView, so this only works on instances made with the
     * five-argument constructor.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

}
