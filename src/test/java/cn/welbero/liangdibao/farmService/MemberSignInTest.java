/*
 * Follows a daily sign-in from the API to the screen, against a local backend that is started and
 * stopped around the test. The admin creates a team and adds a member through the API. The member
 * logs in, switches to that team and signs in at a fixed coordinate. The admin then logs in again
 * and goes from the hub's member menu to the members' map. A tap at the same coordinate opens the
 * trajectory screen, whose path points, point markers and line are checked.
 */
package cn.welbero.liangdibao.farmService;

import static cn.welbero.liangdibao.farmService.FarmServiceScreens.clickText;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import app.api.FarmApi;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.webviewjs.FarmServiceTaskTest;

import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Daily sign-in: a member's sign-in shows on the member's trajectory screen, opened from the members' map. */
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
        // The team id is read from the admin's home info and turned into a string, the form
        // switchGroup takes.
        String teamId = "" + farmApi.getServiceHomeInfo(adminToken).execute().body().data.group_id;

        String memberToken = AppTestSupport.logIn(MEMBER_MOBILE);
        farmApi.switchGroup(memberToken, teamId).execute();
        // The test requires code 1 from the sign-in call before it looks at any screen.
        assertEquals(1, farmApi.setSign(memberToken, "39.9", "116.4", "北京").execute().body().code);

        // the admin opens the members screen's 查看地图 and taps the member's marker
        AppTestSupport.logIn(ADMIN_MOBILE);
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_member);
        Activity members = follow(hub);
        clickText(members, "查看地图");
        FarmServiceMemberMapActivity map = (FarmServiceMemberMapActivity) follow(members);
        // Taps where the member signed in, which is where the member's marker is expected on the
        // map.
        FarmServiceTaskTest.tapMap(map.mapView, map.aMap, new LatLng(39.9, 116.4));
        FarmServiceMemberTrajectoryActivity activity = (FarmServiceMemberTrajectoryActivity) follow(map);
        // Gives the trajectory screen time to load the member's points before its fields are read.
        AppTestSupport.idle(3000);
        assertEquals(1, activity.pathPoints.size());
        // The delta of 1e-9 only absorbs floating-point error; the point must carry the signed-in
        // latitude.
        assertEquals(39.9, activity.pathPoints.get(0).latitude, 1e-9);
        assertEquals(1, activity.pointMarkers.size());
        assertNotNull(activity.trajectoryLine);
    }
}
