/*
 * Lists the user's own published entries of two kinds, "work" and "operator", each filterable by a
 * status code, and lets the user open, edit, take down, delete or refresh an entry. onResume
 * fetches both kinds into workList and operatorList. Each response redraws only if its kind is on
 * screen, through applyStatusFilter, which narrows by statusFilter and passes the result to
 * showWorkList or showOperatorList. The fields listType and statusFilter are read by every
 * callback and click, so changing either must be followed by applyStatusFilter. Successful item
 * actions reload the affected kind from the server.
 */
package cn.welbero.liangdibao.LightV2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.LightV2.adapter.LightV2MyReleaseListOperatorAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2MyReleaseListWorkAdapter;
import cn.welbero.liangdibao.util.ApiGetLightV2MyCollectionWorkList;
import cn.welbero.liangdibao.util.ApiGetLightV2MyOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightV2MyWorkList;
import cn.welbero.liangdibao.util.ApiSetLightV2PublishDelete;
import cn.welbero.liangdibao.util.ApiSetLightV2PublishDown;

import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Registers itself as the click listener for the back button, both kind tabs and all five status
 * tabs, and onClick dispatches on the view id.
 */
public class LightV2MyReleaseListActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read once in onCreate and sent with every request, so a token stored later is not seen until
     * the activity is created again.
     */
    String apiToken;
    MMKV kv_store;

    private Context context=LightV2MyReleaseListActivity.this;

    ConstraintLayout goBack;

    TextView workTab,operatorTab;
    RecyclerView workRecycler,operatorRecycler;
    LightV2MyReleaseListWorkAdapter workAdapter;
    LightV2MyReleaseListOperatorAdapter operatorAdapter;

    /**
     * Full server lists, refilled in place on each load. They stay null until the first successful
     * response, and applyStatusFilter returns early while the one for the current kind is null.
     */
    List<ApiGetLightV2MyWorkList.DataBean> workList;
    List<ApiGetLightV2MyOperatorList.DataBean> operatorList;

    /**
     * Current kind, "work" or "operator". It starts as "operator", so the operator list is the one
     * drawn after the first load.
     */
    String listType="operator";
    /**
     * Status code that entries must equal to be shown. "0" shows everything; the status tabs set
     * "5", "1", "3" or "6". It is not reset when the kind tab changes, so switching kinds keeps
     * the same status filter.
     */
    String statusFilter="0";
    /**
     * Scratch lists holding the entries that match statusFilter, cleared and refilled on each
     * filter pass.
     */
    List<ApiGetLightV2MyWorkList.DataBean> filteredWorkList;
    List<ApiGetLightV2MyOperatorList.DataBean> filteredOperatorList;
    /**
     * Lists handed to the adapters. The show methods copy into them, so clearing a filtered list
     * on the next pass does not empty what the adapter is showing. Item positions from the
     * adapters index into these lists.
     */
    List<ApiGetLightV2MyWorkList.DataBean> shownWorkList;
    List<ApiGetLightV2MyOperatorList.DataBean> shownOperatorList;

    /**
     * Shown in place of both recyclers when the list being displayed has no entries.
     */
    LinearLayout emptyView;

    /**
     * Each status tab is a clickable container plus a label and an indicator. The selected tab has
     * a bold label and a visible indicator; initView resets all five.
     */
    LinearLayout tabAll;
    TextView tabAllText;
    View tabAllIndicator;

    LinearLayout tabStatus5;
    TextView tabStatus5Text;
    View tabStatus5Indicator;

    LinearLayout tabStatus1;
    TextView tabStatus1Text;
    View tabStatus1Indicator;

    LinearLayout tabStatus3;
    TextView tabStatus3Text;
    View tabStatus3Indicator;

    LinearLayout tabStatus6;
    TextView tabStatus6Text;
    View tabStatus6Indicator;

    /**
     * Binds the views and sets the listeners; data loading is left to onResume. Both recyclers
     * start hidden until a list arrives. initView clears every status tab, then "all" is marked as
     * selected to match the initial statusFilter of "0".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper statusHelper = new StatusBarHelper(this);
        statusHelper.setWhiteStatusBar();

        setContentView(R.layout.light_v2_my_release_list);
        kv_store= MMKV.mmkvWithID("measurement");
        apiToken= kv_store.decodeString("api_token","");

        goBack=findViewById(R.id.light_v2_my_release_list_goBack);
        goBack.setOnClickListener(this);
        workTab=findViewById(R.id.light_v2_my_release_list_workTab);
        workTab.setOnClickListener(this);
        operatorTab=findViewById(R.id.light_v2_my_release_list_operatorTab);
        operatorTab.setOnClickListener(this);
        workRecycler=findViewById(R.id.light_v2_my_release_list_workRecycler);
        // Nested scrolling is off here and on the operator recycler.
        workRecycler.setNestedScrollingEnabled(false);
        workRecycler.setVisibility(View.GONE);
        LinearLayoutManager workLayoutManager = new LinearLayoutManager(context);
        workLayoutManager.setOrientation(RecyclerView.VERTICAL);
        workRecycler.setLayoutManager(workLayoutManager);
        operatorRecycler=findViewById(R.id.light_v2_my_release_list_operatorRecycler);
        operatorRecycler.setNestedScrollingEnabled(false);
        operatorRecycler.setVisibility(View.GONE);
        LinearLayoutManager operatorLayoutManager = new LinearLayoutManager(context);
        operatorLayoutManager.setOrientation(RecyclerView.VERTICAL);
        operatorRecycler.setLayoutManager(operatorLayoutManager);

        tabAll=findViewById(R.id.light_v2_my_release_list_tab_all);
        tabAll.setOnClickListener(this);
        tabAllText=findViewById(R.id.light_v2_my_release_list_tab_all_text);
        tabAllIndicator=findViewById(R.id.light_v2_my_release_list_tab_all_indicator);

        tabStatus5=findViewById(R.id.light_v2_my_release_list_tab_status5);
        tabStatus5.setOnClickListener(this);
        tabStatus5Text=findViewById(R.id.light_v2_my_release_list_tab_status5_text);
        tabStatus5Indicator=findViewById(R.id.light_v2_my_release_list_tab_status5_indicator);

        tabStatus1=findViewById(R.id.light_v2_my_release_list_tab_status1);
        tabStatus1.setOnClickListener(this);
        tabStatus1Text=findViewById(R.id.light_v2_my_release_list_tab_status1_text);
        tabStatus1Indicator=findViewById(R.id.light_v2_my_release_list_tab_status1_indicator);

        tabStatus3=findViewById(R.id.light_v2_my_release_list_tab_status3);
        tabStatus3.setOnClickListener(this);
        tabStatus3Text=findViewById(R.id.light_v2_my_release_list_tab_status3_text);
        tabStatus3Indicator=findViewById(R.id.light_v2_my_release_list_tab_status3_indicator);

        tabStatus6=findViewById(R.id.light_v2_my_release_list_tab_status6);
        tabStatus6.setOnClickListener(this);
        tabStatus6Text=findViewById(R.id.light_v2_my_release_list_tab_status6_text);
        tabStatus6Indicator=findViewById(R.id.light_v2_my_release_list_tab_status6_indicator);
        initView();
        tabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabAllIndicator.setVisibility(View.VISIBLE);

        emptyView=findViewById(R.id.light_v2_my_release_list_empty);
    }

    /**
     * Reloads both kinds every time the activity returns to the front, so edits made in the detail
     * or update screens show up on return. The two requests run in parallel and may finish in
     * either order.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadOperatorList();
        loadWorkList();
    }

    /**
     * Builds a new Retrofit client for each call. On a non-null body it copies the data into
     * workList. On a null body or a network failure nothing changes and no message is shown.
     */
    public void loadWorkList(){

        Retrofit retrofit= RetrofitFactory.createRetrofit("https://measure.fieldapp.example",false);
        final FarmApi workList_api=retrofit.create(FarmApi.class);
        Call<ApiGetLightV2MyWorkList> call_workList=workList_api.getMyWorkListV2(apiToken);
        call_workList.enqueue(new Callback<ApiGetLightV2MyWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2MyWorkList> call, Response<ApiGetLightV2MyWorkList> response) {
                if (response.body()==null){
                    return;
                }
                if (workList==null){
                    workList=new ArrayList<>();
                }
                workList.clear();
                // Clears then refills the same list object, so other code holding workList sees
                // the new entries.
                for (int i = 0; i <response.body().getData().size(); i++) {
                    workList.add(response.body().getData().get(i));
                }
                // The current status filter is reapplied on reload.
                if (listType.equals("work")){
                    applyStatusFilter();
                }
            }
            @Override
            public void onFailure(Call<ApiGetLightV2MyWorkList> call, Throwable t) {
            }
        });
    }

    /**
     * Same flow as loadWorkList for the operator kind. Its result is drawn only while the operator
     * tab is current; otherwise it waits in operatorList until the user switches tabs.
     */
    public void loadOperatorList(){

        Retrofit retrofit= RetrofitFactory.createRetrofit("https://measure.fieldapp.example",false);
        final FarmApi operatorList_api=retrofit.create(FarmApi.class);
        Call<ApiGetLightV2MyOperatorList> call_operatorList=operatorList_api.getMyOperatorListV2(apiToken);
        call_operatorList.enqueue(new Callback<ApiGetLightV2MyOperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2MyOperatorList> call, Response<ApiGetLightV2MyOperatorList> response) {
                if (response.body()==null){
                    return;
                }
                if (operatorList==null){
                    operatorList=new ArrayList<>();
                }
                operatorList.clear();
                for (int i = 0; i <response.body().getData().size(); i++) {
                    operatorList.add(response.body().getData().get(i));
                }

                if (listType.equals("operator")){
                    applyStatusFilter();
                }
            }
            @Override
            public void onFailure(Call<ApiGetLightV2MyOperatorList> call, Throwable t) {
            }
        });
    }

    /**
     * Asks the server to delete entry id of the current kind. Only a body with code 1 counts as
     * success and triggers a reload. Any other code, a null body or a failure leaves the list as
     * it is, with no message.
     */
    public void deleteRelease(String id){

        Retrofit retrofit= RetrofitFactory.createRetrofit("https://measure.fieldapp.example",false);
        final FarmApi deleteRelease_api=retrofit.create(FarmApi.class);
        // The type sent is the tab that is current when the call is made. The list reloaded is the
        // same tab, even if the tab changes before the response arrives.
        final String type=listType;
        Call<ApiSetLightV2PublishDelete> call_deleteRelease=deleteRelease_api.deleteLightV2Publish(apiToken,id,listType);
        call_deleteRelease.enqueue(new Callback<ApiSetLightV2PublishDelete>() {
            @Override
            public void onResponse(Call<ApiSetLightV2PublishDelete> call, Response<ApiSetLightV2PublishDelete> response) {
                // On success only the affected kind is reloaded; its callback redraws the screen
                // if that kind is still current.
                if (response.body()!=null && response.body().getCode()==1){

                    if (type.equals("work")){
                        loadWorkList();
                    }else if (type.equals("operator")){
                        loadOperatorList();
                    }

                }
            }
            @Override
            public void onFailure(Call<ApiSetLightV2PublishDelete> call, Throwable t) {
            }
        });
    }

    /**
     * Same flow as deleteRelease but calls the take-down endpoint. The entry stays in the list
     * after reload, and its status as returned by the server decides whether it still passes the
     * current filter.
     */
    public void takeDownRelease(String id){

        Retrofit retrofit= RetrofitFactory.createRetrofit("https://measure.fieldapp.example",false);
        final FarmApi takeDownRelease_api=retrofit.create(FarmApi.class);
        // Captured before the call so the reload targets the kind that was sent, even if listType
        // changes before the response arrives.
        final String type=listType;
        Call<ApiSetLightV2PublishDown> call_takeDownRelease=takeDownRelease_api.takeDownLightV2Publish(apiToken,id,listType);
        call_takeDownRelease.enqueue(new Callback<ApiSetLightV2PublishDown>() {
            @Override
            public void onResponse(Call<ApiSetLightV2PublishDown> call, Response<ApiSetLightV2PublishDown> response) {
                if (response.body()!=null && response.body().getCode()==1){

                    if (type.equals("work")){
                        loadWorkList();
                    }else if (type.equals("operator")){
                        loadOperatorList();
                    }

                }
            }
            @Override
            public void onFailure(Call<ApiSetLightV2PublishDown> call, Throwable t) {
            }
        });
    }

    /**
     * Unlike the other actions, the kind comes in as a parameter, and the callback reloads that
     * kind. The response type is the collection-list model, and only its code is read.
     */
    public void updateReleaseState(String id,String type){

        Retrofit retrofit= RetrofitFactory.createRetrofit("https://measure.fieldapp.example",false);
        final FarmApi updateReleaseState_api=retrofit.create(FarmApi.class);
        Call<ApiGetLightV2MyCollectionWorkList> call_updateReleaseState=updateReleaseState_api.refreshLightV2Publish(apiToken,id,type);
        call_updateReleaseState.enqueue(new Callback<ApiGetLightV2MyCollectionWorkList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2MyCollectionWorkList> call,Response<ApiGetLightV2MyCollectionWorkList> response) {
                if (response.body()!=null && response.body().getCode()==1){

                    if (type.equals("work")){
                        loadWorkList();
                    }else if (type.equals("operator")){
                        loadOperatorList();
                    }
                    // Shown right after the reload request is queued, so the dialog can appear
                    // before the refreshed list arrives.
                    showRefreshedDialog();
                }
            }
            @Override
            public void onFailure(Call<ApiGetLightV2MyCollectionWorkList> call, Throwable t) {
            }
        });
    }

    /**
     * Opens the shared message dialog with a fixed title, hides the detail and message views, and
     * dismisses it when its button is tapped.
     */
    public void showRefreshedDialog(){

        DialogHelper dialogHelper = new DialogHelper(context);

        // The layout must contain dialog_title, dialog_title_detail, dialog_message and
        // dialog_button, or the findViewById calls below return null.
        View dialogView = dialogHelper.showMessageDialog(R.layout.layout_dialog, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_prompt, false);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        title.setText("已刷新");

        View titleDetail=dialogView.findViewById(R.id.dialog_title_detail);
        titleDetail.setVisibility(View.GONE);

        View message=dialogView.findViewById(R.id.dialog_message);
        message.setVisibility(View.GONE);

        TextView button=dialogView.findViewById(R.id.dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Copies list into shownOperatorList and shows either the operator recycler or the empty view,
     * always hiding the work recycler. For example, a filtered list of three entries shows the
     * recycler with three rows, and an empty one hides both recyclers and shows emptyView.
     */
    public void showOperatorList(List<ApiGetLightV2MyOperatorList.DataBean>list){

        operatorRecycler.setVisibility(View.GONE);

        // The same list object was given to the adapter's constructor, so it is refilled in place
        // rather than replaced. Assigning a new list here would leave the adapter showing the old
        // one.
        if (shownOperatorList==null){
            shownOperatorList=new ArrayList<>();
        }else {
            shownOperatorList.clear();
        }
        for (int i = 0; i <list.size(); i++) {
            shownOperatorList.add(list.get(i));
        }

        if (shownOperatorList.size()>0){
            workRecycler.setVisibility(View.GONE);
            operatorRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            workRecycler.setVisibility(View.GONE);
            operatorRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }


        // The adapter is created on the first call. Later calls only notify it, because its
        // backing list has already been updated above.
        if (operatorAdapter==null){
            operatorAdapter=new LightV2MyReleaseListOperatorAdapter(context,shownOperatorList);
            operatorRecycler.setAdapter(operatorAdapter);
        }else {
            operatorAdapter.notifyDataSetChanged();
        }

        // A new listener is set on every redraw. Each one reads shownOperatorList at click time,
        // so the position maps to the entry currently displayed, including when a filter is
        // applied.
        operatorAdapter.setOnItemActionListener(new LightV2MyReleaseListOperatorAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position){
                Intent intent_operatorInfo=new Intent(context, LightV2OperatorInfoActivity.class);
                // "is_me" set to "1" is passed to both the detail screen and the update screen
                // opened from this list.
                intent_operatorInfo.putExtra("id",shownOperatorList.get(position).getId());
                intent_operatorInfo.putExtra("is_me","1");
                startActivity(intent_operatorInfo);
            }
            @Override
            public void onTakeDownClick(int position){
                takeDownRelease(shownOperatorList.get(position).getId());
            }
            @Override
            public void onUpdateClick(int position){
                Intent intent_modifyRelease=new Intent(context, LightV2OperatorUpdateActivity.class);
                intent_modifyRelease.putExtra("id",shownOperatorList.get(position).getId());
                intent_modifyRelease.putExtra("is_me","1");
                startActivity(intent_modifyRelease);
            }
            @Override
            public void onDeleteClick(int position){
                deleteRelease(shownOperatorList.get(position).getId());
            }
            @Override
            public void onRefreshClick(int position){
                // Passes the current listType, which is "operator" whenever this list is on
                // screen.
                updateReleaseState(shownOperatorList.get(position).getId(),listType);
            }
        });
    }

    /**
     * Work-kind mirror of showOperatorList. It fills shownWorkList, shows the work recycler or the
     * empty view, and always hides the operator recycler.
     */
    public void showWorkList(List<ApiGetLightV2MyWorkList.DataBean>list){

        workRecycler.setVisibility(View.GONE);

        if (shownWorkList==null){
            shownWorkList=new ArrayList<>();
        }else {
            shownWorkList.clear();
        }
        for (int i = 0; i <list.size(); i++) {
            shownWorkList.add(list.get(i));
        }

        if (shownWorkList.size()>0){
            workRecycler.setVisibility(View.VISIBLE);
            operatorRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }else {
            workRecycler.setVisibility(View.GONE);
            operatorRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // As with the operator adapter, it is created once and later only notified that its
        // backing list changed.
        if (workAdapter==null){
            workAdapter=new LightV2MyReleaseListWorkAdapter(context,shownWorkList);
            workRecycler.setAdapter(workAdapter);
        }else {
            workAdapter.notifyDataSetChanged();
        }

        // The listener is reattached on each redraw, and the positions index shownWorkList, the
        // list being displayed.
        workAdapter.setOnItemActionListener(new LightV2MyReleaseListWorkAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position){
                Intent intent_workInfo=new Intent(context, LightV2WorkInfoActivity.class);
                intent_workInfo.putExtra("id",shownWorkList.get(position).getId());
                intent_workInfo.putExtra("is_me","1");
                startActivity(intent_workInfo);
            }
            @Override
            public void onTakeDownClick(int position){
                takeDownRelease(shownWorkList.get(position).getId());
            }
            @Override
            public void onUpdateClick(int position){
                Intent intent_modifyRelease=new Intent(context, LightV2WorkUpdateActivity.class);
                intent_modifyRelease.putExtra("id",shownWorkList.get(position).getId());
                intent_modifyRelease.putExtra("is_me","1");
                startActivity(intent_modifyRelease);
            }
            @Override
            public void onDeleteClick(int position){
                deleteRelease(shownWorkList.get(position).getId());
            }
            @Override
            public void onRefreshClick(int position){
                updateReleaseState(shownWorkList.get(position).getId(),listType);
            }
        });
    }

    /**
     * Central redraw step, called after any load of the current kind and after any tab click. It
     * picks the source list by listType, narrows it by statusFilter, and passes the result to the
     * matching show method. For example, with statusFilter "5" and work statuses "5", "1", "5",
     * filteredWorkList gets two entries and the work recycler shows two rows.
     */
    public void applyStatusFilter(){
        // Before the first successful load of the current kind there is nothing to draw, so the
        // screen keeps its previous state.
        if ((listType.equals("work") && workList==null) || (listType.equals("operator") && operatorList==null)){
            return;
        }
        // "0" means no status filter: show every entry
        if (statusFilter.equals("0")){
            if (listType.equals("work")){
                showWorkList(workList);
            }else if (listType.equals("operator")){
                showOperatorList(operatorList);
            }
        }else {
            // Matching uses string equality on getStatus, so an entry whose status is not exactly
            // the filter string is left out.
            if (listType.equals("work")){

                if (filteredWorkList==null){
                    filteredWorkList=new ArrayList<>();
                }else {
                    filteredWorkList.clear();
                }
                // Builds the filtered list in server order, without sorting.
                for (int i = 0; i <workList.size(); i++) {
                    if (workList.get(i).getStatus().equals(statusFilter)){
                        filteredWorkList.add(workList.get(i));
                    }
                }
                showWorkList(filteredWorkList);
            }else if (listType.equals("operator")){
                if (filteredOperatorList==null){
                    filteredOperatorList=new ArrayList<>();
                }else {
                    filteredOperatorList.clear();
                }
                for (int i = 0; i <operatorList.size(); i++) {
                    if (operatorList.get(i).getStatus().equals(statusFilter)){
                        filteredOperatorList.add(operatorList.get(i));
                    }
                }
                showOperatorList(filteredOperatorList);
            }
        }
    }

    /**
     * Despite its name, it only resets the five status tabs to unselected: normal label and
     * invisible indicator. Each caller then marks one tab as selected, so exactly one appears
     * chosen. The kind tabs are not touched.
     */
    public void initView(){
        tabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabAllIndicator.setVisibility(View.INVISIBLE);

        tabStatus5Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabStatus5Indicator.setVisibility(View.INVISIBLE);

        tabStatus1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabStatus1Indicator.setVisibility(View.INVISIBLE);

        tabStatus3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabStatus3Indicator.setVisibility(View.INVISIBLE);

        tabStatus6Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tabStatus6Indicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Kind tabs change listType and their own colors. Status tabs change statusFilter and the tab
     * highlight. Both kinds of click end with applyStatusFilter so the list matches the new state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.light_v2_my_release_list_goBack:{
                finish();
            }
            break;
            case R.id.light_v2_my_release_list_workTab:{
                // The work recycler is made visible before filtering. applyStatusFilter then hides
                // it in favor of emptyView if no entries match, or leaves it as is if the work
                // list has not loaded yet.
                listType="work";
                operatorTab.setBackgroundColor(Color.parseColor("#00ffffff"));
                operatorTab.setTextColor(Color.parseColor("#ff195ee1"));
                workTab.setBackgroundResource(R.drawable.light_v2_bg3);
                workTab.setTextColor(Color.parseColor("#ffffffff"));
                workRecycler.setVisibility(View.VISIBLE);
                operatorRecycler.setVisibility(View.GONE);
                // Switching kind reuses the last loaded list and does not fetch it again.
                applyStatusFilter();
            }
            break;
            case R.id.light_v2_my_release_list_operatorTab:{
                listType="operator";
                operatorTab.setBackgroundResource(R.drawable.light_v2_bg2);
                operatorTab.setTextColor(Color.parseColor("#ffffffff"));
                workTab.setBackgroundColor(Color.parseColor("#00ffffff"));
                workTab.setTextColor(Color.parseColor("#ff195ee1"));
                workRecycler.setVisibility(View.GONE);
                operatorRecycler.setVisibility(View.VISIBLE);
                applyStatusFilter();
            }
            break;
            // "0" is the value applyStatusFilter treats as "no filter".
            case R.id.light_v2_my_release_list_tab_all:{
                statusFilter="0";
                initView();
                tabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabAllIndicator.setVisibility(View.VISIBLE);
                applyStatusFilter();
            }
            break;

            // Each status tab writes its code into statusFilter, clears all highlights through
            // initView, highlights itself, then redraws. The remaining status cases follow the
            // same four steps with their own code and views.
            case R.id.light_v2_my_release_list_tab_status5:{
                statusFilter="5";
                initView();
                tabStatus5Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabStatus5Indicator.setVisibility(View.VISIBLE);
                applyStatusFilter();
            }
            break;

            case R.id.light_v2_my_release_list_tab_status1:{
                statusFilter="1";
                initView();
                tabStatus1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabStatus1Indicator.setVisibility(View.VISIBLE);
                applyStatusFilter();
            }
            break;

            case R.id.light_v2_my_release_list_tab_status3:{
                statusFilter="3";
                initView();
                tabStatus3Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabStatus3Indicator.setVisibility(View.VISIBLE);
                applyStatusFilter();
            }
            break;

            case R.id.light_v2_my_release_list_tab_status6:{
                statusFilter="6";
                initView();
                tabStatus6Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabStatus6Indicator.setVisibility(View.VISIBLE);
                applyStatusFilter();
            }
            break;
        }
    }
}
