/*
 * Shows the user's point total, a daily sign-in button and a list of point tasks, all fetched from
 * the server with the token stored in the "measurement" MMKV store. On each resume, loadTaskList
 * and loadPoint run asynchronously; loadPoint writes the total and sign-in state into MMKV and
 * updateView reads them back, so MMKV is the state shared between network callbacks and the views.
 * A sign-in, started from the button or from the sign-in task row, goes through requestSignIn,
 * whose callback either re-enables the button or calls onSignedIn to refetch the points. Leaving
 * the screen starts a menu activity and then finishes, rather than simply popping back.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;
import app.helper.ActivityReporter;
import app.helper.RetrofitFactory;
import app.ui.StatusBarHelper;

import cn.welbero.liangdibao.adapter.PointAdapter;
import cn.welbero.liangdibao.util.ApiGetPoint;
import cn.welbero.liangdibao.util.ApiGetPointTaskList;
import cn.welbero.liangdibao.util.ApiSetPointSign;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PointActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Both fields alias this activity so that the anonymous callbacks and the adapter can reach it
     * without writing PointActivity.this.
     */
    public Context context = PointActivity.this;
    public Activity activity = PointActivity.this;
    /**
     * Assigned in onCreate; every later read or write of the "getPoint_*" keys goes through it,
     * which works because onResume always follows onCreate.
     */
    public MMKV mmkv;
    //获取当前时间
    public Calendar cld = Calendar.getInstance();

    public TextView text_pointTotal;
    public ConstraintLayout constraintLayout_sign;
    public ImageView image_sign;
    public TextView text_sign;
    public RecyclerView recyclerView;
    public PointAdapter adapter;
    /**
     * Reused list that loadTaskList clears and refills on each successful response; the item
     * listener indexes it by adapter position, so positions stay valid because the adapter is
     * built over this same list.
     */
    public List<ApiGetPointTaskList.DataBean> listData = new ArrayList<>();
    /**
     * Sign-in state as last read from MMKV: "2" makes the views disabled with "明日再来", "1" makes
     * them clickable with "签到", and an empty string means nothing is cached yet.
     */
    public String is_sign;
    public String baseUrl = "https://service.example";
    /**
     * Read once in onCreate; if no token is stored, the empty default is still sent with every
     * request.
     */
    public String api_token;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_activity);

        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");
        // Every screen in this set opens the same "measurement" store, so the token saved
        // elsewhere is seen here.
        api_token = mmkv.decodeString("api_token", "");

        ConstraintLayout constraintLayout_back = findViewById(R.id.constraintLayout_pointBack);
        constraintLayout_back.setOnClickListener(this);

        ConstraintLayout constraintLayout_pointDetail = findViewById(R.id.constraintLayout_pointDetail);
        constraintLayout_pointDetail.setOnClickListener(this);

        ConstraintLayout constraintLayout_pointRankingList = findViewById(R.id.constraintLayout_pointRankingList);
        constraintLayout_pointRankingList.setOnClickListener(this);

        text_pointTotal = findViewById(R.id.text_pointTotal);

        constraintLayout_sign = findViewById(R.id.constraintLayout_sign);
        constraintLayout_sign.setOnClickListener(this);

        text_sign = findViewById(R.id.text_sign);
        image_sign = findViewById(R.id.image_sign);

        recyclerView = findViewById(R.id.recyclerview_pointTasks);
        // Nested scrolling is turned off so that the list passes scroll gestures to its parent
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ActivityReporter.reportActivity(activity);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.constraintLayout_pointBack:
                // Only the exact extra value "HomeNewActivity" leads back to HomeMenuActivity; a
                // missing extra or any other value goes to PersonalInformationMenuNewNewActivity,
                // and finish() keeps this screen from staying underneath.
                String action = getIntent().getStringExtra("Home");
                Intent intent;
                if (action != null && action.equals("HomeNewActivity")) {
                    intent = new Intent(context, HomeMenuActivity.class);
                } else {
                    intent = new Intent(context, PersonalInformationMenuNewNewActivity.class);
                }
                startActivity(intent);
                finish();
                break;

            case R.id.constraintLayout_pointDetail:
                Intent intent1 = new Intent(context, PointDetailActivity.class);
                startActivity(intent1);
                break;

            case R.id.constraintLayout_pointRankingList:
                Intent intent2 = new Intent(context, PointRankingListActivity.class);
                startActivity(intent2);
                break;

            case R.id.constraintLayout_sign:
                // The button is disabled before the request so that repeated taps cannot send more
                // than one sign-in; requestSignIn turns it back on if the request fails or the
                // server does not return code 1.
                constraintLayout_sign.setClickable(false);
                requestSignIn();
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        is_sign = mmkv.decodeString("getPoint_Is_sign", "");
        // Applies the cached state at once, before any response arrives; only "2" changes the
        // views here, while empty or "1" leaves them as the layout or an earlier update set them.
        if (!is_sign.equals("") && is_sign.equals("2"))
        {

            constraintLayout_sign.setClickable(false);
            image_sign.setVisibility(View.GONE);
            text_sign.setText("明日再来");
            text_sign.setTextColor(Color.parseColor("#B2B2B2"));

        }

        // Both loads are asynchronous, so the updateView below draws the cached MMKV values;
        // loadPoint's callback calls updateView again with fresh ones. Reloading the tasks on
        // every resume refreshes the list after the user comes back.
        loadTaskList();
        loadPoint();
        updateView();
    }

    /**
     * Fetches the point total and today's sign-in state, caches them under "getPoint_total" and
     * "getPoint_Is_sign" and shows them.
     */
    public final void loadPoint()
    {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, Boolean.FALSE);
        final FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetPoint> call = farmApi.getPoint(api_token);

        call.enqueue(new Callback<ApiGetPoint>() {
            @Override
            public void onResponse(Call<ApiGetPoint> call, Response<ApiGetPoint> response) {
                // Only a non-null body with code 1 counts as success; any other code, a null body
                // or onFailure leaves the cached values and the views as they were.
                if (response.body() != null && response.body().getCode() == 1)
                {
                    // Stored under the keys that updateView and onResume read back, which makes
                    // the cache outlive this activity.
                    mmkv.encode("getPoint_total", response.body().getData().getTotal());
                    mmkv.encode("getPoint_Is_sign", response.body().getData().getIs_sign());
                    updateView();
                }
            }

            @Override
            public void onFailure(Call<ApiGetPoint> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the task list and, on success, rebuilds the adapter over listData and attaches a
     * click handler that either signs in or opens the screen named by the task's page.
     */
    public final void loadTaskList()
    {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, Boolean.FALSE);
        final FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiGetPointTaskList> call = farmApi.getPointTaskList(api_token);

        call.enqueue(new Callback<ApiGetPointTaskList>() {
            @Override
            public void onResponse(Call<ApiGetPointTaskList> call, Response<ApiGetPointTaskList> response) {

                if (response.body() != null && response.body().getCode() == 1)
                {
                    // Clearing first stops rows from doubling, since this runs on every onResume.
                    listData.clear();

                    for (int i=0; i<response.body().getData().size(); i++)
                    {
                        listData.add(response.body().getData().get(i));
                    }
                    // A new adapter is created on every successful response, so the listener has
                    // to be set again on each new instance or row clicks would do nothing.
                    adapter = new PointAdapter(activity, context, listData);
                    recyclerView.setAdapter(adapter);

                    adapter.setListener(new PointAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {

                            // The sign-in row is matched by name before any page comparison, so it
                            // never reaches the page branches below.
                            if (listData.get(position).getName().equals("每日签到")) {

                                // Re-read from MMKV instead of using the field, because loadPoint
                                // may have stored a newer value since onResume. "1" or empty (not
                                // loaded yet) sends a sign-in; "2" does nothing. This path does
                                // not disable the button beforehand.
                                is_sign = mmkv.decodeString("getPoint_Is_sign", "");

                                if (is_sign.equals("1") || is_sign.equals("")) {

                                    requestSignIn();

                                }

                            }
                            else if (listData.get(position).getPage().equals("AirborneNetActivity")) {

                                Intent intent = new Intent(context, AirborneMobileNewActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes the current task, this
                                // activity included, so Back from the started screen does not come
                                // back here. The page string "AirborneNetActivity" opens
                                // AirborneMobileNewActivity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);

                            }
                            else if (listData.get(position).getPage().equals("AutomaticNetActivity"))
                            {
                                Intent intent = new Intent(context, AutomaticMobileActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);

                            }
                            else if (listData.get(position).getPage().equals("AddPlotActivity") || listData.get(position).getPage().equals("AddPlotNewActivity"))
                            {
                                Intent intent = new Intent(context, AddPlotNewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);

                            }
                            else if (listData.get(position).getPage().equals("TutorialListActivity")) {
                                Intent intent = new Intent(context, TutorialListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }
                            else if (listData.get(position).getPage().equals("VideoListActivity")) {
                                Intent intent = new Intent(context, VideoListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }
                            else if (listData.get(position).getPage().equals("AccountBookAddActivity")) {
                                Intent intent = new Intent(context, AccountBookAddActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }
                            else if (listData.get(position).getPage().equals("MusicPlayerListActivity")) {
                                Intent intent = new Intent(context, MusicPlayerListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }
                            else{
                                // For a page name that matches no branch, no screen opens and the
                                // row is only made clickable again.
                                view.setClickable(true);
                            }

                        }
                    });

                }

            }

            // On a network failure the list keeps whatever the last successful load showed, or
            // stays empty.
            @Override
            public void onFailure(Call<ApiGetPointTaskList> call, Throwable t) {
            }
        });

    }

    /**
     * Draws the screen from MMKV alone, so it can run before any response; with nothing cached the
     * total shows as blank and the sign-in views stay as they are.
     */
    public void updateView() {
        String pointTotal = mmkv.decodeString("getPoint_total", "");
        String isSign = mmkv.decodeString("getPoint_Is_sign", "");

        text_pointTotal.setText(pointTotal);

        // Values other than "2" and "1", such as the empty default, match neither branch and leave
        // the button's state unchanged.
        if (isSign.equals("2")) {
            constraintLayout_sign.setClickable(false);
            image_sign.setVisibility(View.GONE);
            text_sign.setText("明日再来");
            text_sign.setTextColor(Color.parseColor("#B2B2B2"));
        } else if (isSign.equals("1")) {
            constraintLayout_sign.setClickable(true);
            image_sign.setVisibility(View.VISIBLE);
            text_sign.setText("签到");
            text_sign.setTextColor(Color.parseColor("#ffff2a3f"));
        }

        // The adapter stays null until the first successful task-list response, so this refresh is
        // skipped before that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the sign-in request. Every outcome other than code 1 makes the button clickable again,
     * so it stays disabled only after a successful sign-in.
     */
    public final void requestSignIn()
    {
        Retrofit retrofit = RetrofitFactory.createRetrofit(baseUrl, Boolean.FALSE);
        final FarmApi farmApi = retrofit.create(FarmApi.class);
        Call<ApiSetPointSign> call = farmApi.setPointSign(api_token);

        call.enqueue(new Callback<ApiSetPointSign>() {
            @Override
            public void onResponse(Call<ApiSetPointSign> call, Response<ApiSetPointSign> response) {

                if (response.body() != null && response.body().getCode() == 1)
                {
                    // The views change right away without waiting for loadPoint's updateView; the
                    // clickable flag is left false, as onClick set it.
                    image_sign.setVisibility(View.GONE);
                    text_sign.setText("明日再来");
                    text_sign.setTextColor(Color.parseColor("#B2B2B2"));
                    // Refetches so the total includes the newly awarded points and the cached
                    // state becomes the server's value.
                    onSignedIn();
                }
                else
                {
                    constraintLayout_sign.setClickable(true);
                }

            }

            @Override
            public void onFailure(Call<ApiSetPointSign> call, Throwable t) {
                constraintLayout_sign.setClickable(true);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The hardware back key always goes to PersonalInformationMenuNewNewActivity, whatever
            // the "Home" extra holds, unlike the on-screen back control.
            Intent intent = new Intent(context, PersonalInformationMenuNewNewActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 签到成功后调用，重新获取积分合计和签到状态
    public final void onSignedIn() {
        loadPoint();
    }

}
