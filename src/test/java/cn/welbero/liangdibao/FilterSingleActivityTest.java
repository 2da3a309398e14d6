/*
 * Exercises the plot-group screen against a locally started backend, reaching it through the app's
 * own Retrofit FarmApi. Before each test, logIn asks for an SMS code and reads it back from the
 * backend. It then logs in and stores the token in the "measurement" MMKV under api_token. Each
 * test opens FilterSingleActivity, lets things settle, acts through its dialogs, and then checks
 * the server's group list through the same FarmApi. settle alternates real sleeps with idling the
 * main looper, so network replies handled on other threads have time to come back.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Plot groups (MyFarm's group picker): a group created on the screen is kept by the server and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FilterSingleActivityTest {

    /**
     * Every test logs in with this one number.
     */
    private static final String MOBILE = "13900139000";

    private FarmApi farmApi;
    private String apiToken;

    @Before
    public void logIn() throws Exception {
        String url = backend.Backend.start();
        // The URL goes both into the backend.url property and into this test's own Retrofit
        // client, so the app and the test talk to the same server.
        System.setProperty("backend.url", url);
        farmApi = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(FarmApi.class);
        farmApi.sendVerifyCode(MOBILE).execute();
        // lastSmsCode gives the code the backend issued for this number, so the login can go
        // through without a real SMS.
        apiToken = farmApi.loginWithCode(MOBILE, backend.Backend.lastSmsCode(MOBILE), "").execute().body()
                .getData().getApi_token();
        MMKV.mmkvWithID("measurement").encode("api_token", apiToken);
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    private static void settle() throws InterruptedException {
        // 15 rounds of a 20 ms sleep plus 200 ms of looper time: about 0.3 s of real time and 3 s
        // of main-looper time.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void createdGroupIsKeptAndListed() throws Exception {
        FilterSingleActivity activity = Robolectric.buildActivity(FilterSingleActivity.class).setup().get();
        // The screen loads its groups when it starts, so it has to settle before the add button is
        // pressed.
        settle();
        // the loading notice goes with its overlay once the groups are in
        assertEquals(null, AppTestSupport.word(activity.getWindow().getDecorView(), "正在加载"));
        AppTestSupport.press(activity.findViewById(R.id.btn_btnAddGroup));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the new-group dialog shows", dialog);
        ((EditText) dialog.findViewById(R.id.edit_group_content)).setText("东坡");
        AppTestSupport.press(dialog.findViewById(R.id.text_dialog_save));
        settle();

        List<ApiGetFarmGroupList.DataBean> groups = farmApi.getFarmGroupList(apiToken).execute().body().getData();
        boolean kept = false;
        for (ApiGetFarmGroupList.DataBean group : groups) {
            // |= keeps kept true once any group has the name, whatever comes after it.
            kept |= "东坡".equals(group.getName());
        }
        assertTrue("the server keeps the group", kept);
        RecyclerView list = activity.findViewById(R.id.recycler_single);
        // "无分组" first, then the server's groups
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == groups.size() + 1);
        // the group's row: its name, then 删除, which asks to confirm the deletion
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("东坡", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertNotNull(AppTestSupport.word(row.findViewById(R.id.select), "删除"));
        // 删除 sits to the right of the name.
        assertTrue(row.findViewById(R.id.select).getLeft() > row.findViewById(R.id.name).getLeft());
        AppTestSupport.press(row.findViewById(R.id.select));
        assertEquals("是否确认删除", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_message))
                .getText().toString());
    }

    @Test
    public void reservedNameIsRefused() throws Exception {
        FilterSingleActivity activity = Robolectric.buildActivity(FilterSingleActivity.class).setup().get();
        settle();
        AppTestSupport.press(activity.findViewById(R.id.btn_btnAddGroup));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_group_content)).setText("无分组");
        AppTestSupport.press(dialog.findViewById(R.id.text_dialog_save));
        settle();
        assertEquals("不可创建无分组", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After the refusal the server still has no groups at all.
        assertEquals(0, farmApi.getFarmGroupList(apiToken).execute().body().getData().size());
    }

    @Test
    public void newGroupDoesNotTakeTheEditedGroupsColour() throws Exception {
        // The red group is made directly on the server, so the list will have two rows: 无分组 and
        // this one.
        farmApi.setFarmGroup(apiToken, "红组", "", "#E53935").execute();
        FilterSingleActivity activity = Robolectric.buildActivity(FilterSingleActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.recycler_single);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the red group's edit dialog is opened and cancelled
        AppTestSupport.press(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hint));
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_cancel));
        AppTestSupport.press(activity.findViewById(R.id.btn_btnAddGroup));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_group_content)).setText("东坡");
        AppTestSupport.press(dialog.findViewById(R.id.text_dialog_save));
        settle();

        String colour = null;
        for (ApiGetFarmGroupList.DataBean group : farmApi.getFarmGroupList(apiToken).execute().body().getData()) {
            if ("东坡".equals(group.getName())) {
                colour = group.getColor();
            }
        }
        // The new group must get the gray group colour, not the red it could have inherited from
        // the dialog just cancelled.
        assertEquals(activity.getString(R.color.group_color_gray), colour);
    }

    /** The group list could not be had (no cached one either): 保存 asks for a group. */
    @Test
    public void saveWithNoListAsksForAGroup() throws Exception {
        // offline cuts the group-list endpoint and returns what puts it back. The finally block
        // runs it even if an assertion fails, so later tests have the endpoint again.
        Runnable restore = AppTestSupport.offline("/api/liangdibao/getFarmGroupList");
        try {
            FilterSingleActivity activity = Robolectric.buildActivity(FilterSingleActivity.class).setup().get();
            settle();
            AppTestSupport.press(activity.findViewById(R.id.text_save_group));
            assertEquals("请选择一个分组", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            restore.run();
        }
    }
}
