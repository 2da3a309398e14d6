package cn.welbero.liangdibao.farmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import app.api.FarmApi;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.util.ApiMemberData;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Daily sign-in: a member's sign-in shows on the member's trajectory screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MemberSignInTest {

    private static final String ADMIN_MOBILE = "13900139021";
    private static final String MEMBER_MOBILE = "13900139022";

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void signInIsShownOnTheTrajectory() throws Exception {
        FarmApi farmApi = AppTestSupport.farmApi();
        String adminToken = AppTestSupport.logIn(ADMIN_MOBILE);
        farmApi.setGroupInfo(adminToken, "二队", "作业队", "").execute();
        farmApi.setMemberInfo(adminToken, "", "", "李四", MEMBER_MOBILE, "", "").execute();
        String teamId = "" + farmApi.getServiceHomeInfo(adminToken).execute().body().data.group_id;

        String memberToken = AppTestSupport.logIn(MEMBER_MOBILE);
        farmApi.switchGroup(memberToken, teamId).execute();
        assertEquals(1, farmApi.setSign(memberToken, "39.9", "116.4", "北京").execute().body().code);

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
        AppTestSupport.idle(3000);
        assertEquals(1, activity.pathPoints.size());
        assertEquals(39.9, activity.pathPoints.get(0).latitude, 1e-9);
        assertEquals(1, activity.pointMarkers.size());
        assertNotNull(activity.trajectoryLine);
    }
}
