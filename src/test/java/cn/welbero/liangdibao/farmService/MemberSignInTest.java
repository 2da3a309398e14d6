package cn.welbero.liangdibao.farmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiMemberData;

import com.tencent.mmkv.MMKV;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Daily sign-in: a member's sign-in is kept once a day and shows on the member's trajectory screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberSignInTest {

    private static final String ADMIN_MOBILE = "13900139021";
    private static final String MEMBER_MOBILE = "13900139022";

    private FarmApi farmApi;

    @Before
    public void startBackend() {
        String url = backend.Backend.start();
        System.setProperty("backend.url", url);
        farmApi = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(FarmApi.class);
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    private String logIn(String mobile) throws Exception {
        farmApi.sendVerifyCode(mobile).execute();
        return farmApi.loginWithCode(mobile, backend.Backend.lastSmsCode(mobile), "").execute().body()
                .getData().getApi_token();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void signInIsKeptOnceADayAndShownOnTheTrajectory() throws Exception {
        String adminToken = logIn(ADMIN_MOBILE);
        farmApi.setGroupInfo(adminToken, "二队", "作业队", "").execute();
        farmApi.setMemberInfo(adminToken, "", "", "李四", MEMBER_MOBILE, "", "").execute();
        String teamId = "" + farmApi.getServiceHomeInfo(adminToken).execute().body().data.group_id;

        String memberToken = logIn(MEMBER_MOBILE);
        farmApi.switchGroup(memberToken, teamId).execute();
        assertEquals(1, farmApi.setSign(memberToken, "39.9", "116.4", "北京").execute().body().code);
        assertEquals("a second sign-in the same day is refused", 2,
                farmApi.setSign(memberToken, "39.95", "116.45", "北京").execute().body().code);

        ApiMemberData.DataDataBean signed = null;
        for (ApiMemberData.DataDataBean row : farmApi.getMemberList(adminToken).execute().body().data) {
            if (MEMBER_MOBILE.equals(row.mobile)) {
                signed = row;
            }
        }
        assertNotNull(signed);
        assertEquals("39.9", signed.lat);

        // the member map opens the trajectory with "user_id;date"
        MMKV.mmkvWithID("measurement").encode("api_token", adminToken);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FarmServiceMemberTrajectoryActivity.class);
        intent.putExtra("user_info", signed.user_id + ";" + signed.date);
        FarmServiceMemberTrajectoryActivity activity = Robolectric.buildActivity(FarmServiceMemberTrajectoryActivity.class, intent)
                .setup().get();
        settle();
        assertEquals(1, activity.pathPoints.size());
        assertEquals(39.9, activity.pathPoints.get(0).latitude, 1e-9);
        assertEquals(1, activity.pointMarkers.size());
        assertNotNull(activity.trajectoryLine);
    }
}
