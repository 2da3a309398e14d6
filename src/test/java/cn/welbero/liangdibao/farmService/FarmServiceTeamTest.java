/*
 * Exercises the team features behind the "作业队管理" hub end to end: building teams, adding members
 * and a leader, the daily sign-in, machines with their map and trajectory, and terminals. Each
 * test starts a backend and seeds it directly through FarmApi calls or Backend.store. It then
 * reaches the screen under test by opening the hub and following each Activity that a press
 * starts. Failing or dropped requests are switched on per endpoint and switched back in finally
 * blocks. Results are read from toasts, dialogs, laid-out texts, the "measurement" MMKV store and
 * the server's own data.
 */
package cn.welbero.liangdibao.farmService;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.clickText;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.following;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.api.FarmApi;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.MyTakePhotoActivity;
import cn.welbero.liangdibao.TheodoliteCameraNewActivityTest;
import cn.welbero.liangdibao.Light.LightSteps;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMachineMapDataV2;
import cn.welbero.liangdibao.util.ApiMemberData;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Farm-service teams from Tools' "作业队管理" hub: building a team, adding members and making a leader, the daily
 * sign-in, machines and terminals. (The role rules on removing members: MemberRoleRulesTest; a sign-in on the
 * trajectory: MemberSignInTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceTeamTest {

    /**
     * The admin builds every team in these tests; the member's number is the one added to teams
     * and signed in with.
     */
    private static final String ADMIN_MOBILE = "13900139031";
    private static final String MEMBER_MOBILE = "13900139032";

    @Before
    public void start() {
        // Starts the backend before each test; the @After stops it even after a failure.
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /**
     * A team made for the admin, and the hub opened on it. The hub's side menu checks the team id that an earlier
     * visit stored, so the admin has been to the hub once before.
     */
    private static FarmServiceTaskStatisticsListActivity hubOfNewTeam(String teamName) throws Exception {
        String token = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, teamName);
        openHub();
        return openHub();
    }

    /** The machine's details, opened from the hub's 农机 list (the admin has been to the hub once before). */
    private static Activity machineDetails(String name) throws Exception {
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_machine);
        Activity list = follow(hub);
        // rowWith waits until the list shows the name, however slow its answers, before the row's
        // inner layout is pressed.
        press(rowWith(list, name).findViewById(R.id.machine_top4_layout));
        return follow(list);
    }

    /** Signs in the admin of 四队, with a terminal and the tractor 东方红 on it. */
    private static void teamWithTractor() throws Exception {
        String token = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, "四队");
        // The terminal goes in first with serial SN20240002; the machine below names the same
        // serial, and the field data the tests store are keyed by it.
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "北斗终端", "SN20240002").execute();
        AppTestSupport.farmApi().setMachineInfo(token, "", "东方红", "SN20240002", "2020", "一拖", "拖拉机", "", "", "", "", "2.5")
                .execute();
    }

    @Test
    public void aTeamBuiltByAUserListsThatUserAsAdmin() throws Exception {
        AppTestSupport.logIn(ADMIN_MOBILE);
        // Opened once only; the entry used here opens its page before any team exists.
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_group);
        Activity teams = follow(hub);
        press(teams.findViewById(R.id.add_farm));
        Activity build = follow(teams);
        ((EditText) build.findViewById(R.id.et_group_name)).setText("一队");
        press(build.findViewById(R.id.tv_next));
        AppTestSupport.idle(1000);
        // The toast comes once the server has answered, within the idle above.
        assertEquals("建立成功", ShadowToast.getTextOfLatestToast());

        // The build form itself starts the team list, so the list is followed from build, not from
        // teams.
        teams = follow(build);
        List<String> row = texts(rowWith(teams, "一队"));
        assertTrue(row.toString(), row.contains("管理员"));
        // The role is also written to the "measurement" MMKV store under user_type.
        assertEquals("管理员", MMKV.mmkvWithID("measurement").decodeString("user_type"));
    }

    @Test
    public void withoutATeamTheHubsMenuAsksForOneFirst() throws Exception {
        AppTestSupport.logIn(ADMIN_MOBILE);
        // Two openings, as with a team, so the refusal comes from having no team rather than from
        // a first visit.
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_member);
        assertEquals("请先创建组织！", ShadowToast.getTextOfLatestToast());
        // Null: the refused entry started nothing.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void aMemberAddedByPhoneNumberAppearsAndIsMadeLeader() throws Exception {
        Activity add = addMemberForm();
        ((EditText) add.findViewById(R.id.nameInput)).setText("张三");
        ((EditText) add.findViewById(R.id.phoneInput)).setText(MEMBER_MOBILE);
        press(add.findViewById(R.id.addMember));
        AppTestSupport.idle(1000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Activity members = follow(add);
        // The new number shows in the list rvFarmServiceREC205Character while the member is not
        // yet a leader.
        assertTrue(texts(members, R.id.rvFarmServiceREC205Character).contains(MEMBER_MOBILE));
        // 设置队长 is a label that takes its own click, so it is pressed by its text.
        clickText(members, "设置队长");
        Activity leader = follow(members);
        // Choosing the row only selects it; idTxt then sends the choice.
        press(rowWith(leader, "张三").findViewById(R.id.member_change_item_layout));
        press(leader.findViewById(R.id.idTxt));
        AppTestSupport.idle(1000);

        members = follow(leader);
        // Made leader, 张三 is listed under rvFarmServiceREC204Character and no longer under the
        // members' list.
        assertTrue(texts(members, R.id.rvFarmServiceREC204Character).contains("张三"));
        assertFalse(texts(members, R.id.rvFarmServiceREC205Character).contains("张三"));
    }

    @Test
    public void aMemberIsNotAddedWithoutAnElevenDigitNumberNorTwice() throws Exception {
        Activity add = addMemberForm();
        ((EditText) add.findViewById(R.id.nameInput)).setText("张三");
        ((EditText) add.findViewById(R.id.phoneInput)).setText("1390013903");
        // The number has ten digits, one short of eleven, so the form answers 请填写手机号.
        press(add.findViewById(R.id.addMember));
        AppTestSupport.idle(500);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // the admin's own number is in the team already
        ((EditText) add.findViewById(R.id.phoneInput)).setText(ADMIN_MOBILE);
        press(add.findViewById(R.id.addMember));
        // This refusal comes back after a request, so the test waits for the toast rather than
        // idling a fixed time.
        AppTestSupport.waitFor(() -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // The member list, read with the session's api_token from MMKV, still holds one entry: the
        // admin alone.
        assertEquals(1, AppTestSupport.farmApi().getMemberList(MMKV.mmkvWithID("measurement").decodeString("api_token"))
                .execute().body().data.size());
    }

    @Test
    public void aServerErrorOnAddingAMemberLeavesTheFormOpen() throws Exception {
        Activity add = addMemberForm();
        ((EditText) add.findViewById(R.id.nameInput)).setText("张三");
        ((EditText) add.findViewById(R.id.phoneInput)).setText(MEMBER_MOBILE);
        // the server fails on the request: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/service/setMemberInfo", add.findViewById(R.id.addMember));
        // A failed add does not close the form back to the members page.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aFailedIdPhotoUploadIsToldAndItsPreviewGoes() throws Exception {
        Activity add = addMemberForm();
        // firstPhoto opens a chooser dialog; sel_album picks the gallery, which is answered below
        // with front.jpg.
        press(add.findViewById(R.id.firstPhoto));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.sel_album));
        // The upload is made to fail before the gallery answers, since that answer is what starts
        // the upload.
        Runnable restore = AppTestSupport.failing("/api/liangdibao/setImage");
        try {
            LightSteps.answerGallery(add, "front.jpg");
            AppTestSupport.waitFor(() -> ShadowToast.showedToast("上传失败"));
        } finally {
            restore.run();
        }
        AppTestSupport.idle(500);
        // the photo was not kept: the add placeholder shows again, to choose one anew
        assertEquals(R.drawable.placeholder_add, shadowOf(((ImageView) add.findViewById(R.id.firstPhoto)).getDrawable()).getCreatedFromResId());
    }

    /** The 添加成员 form of the new team 二队, opened from its hub's members page. */
    private static Activity addMemberForm() throws Exception {
        FarmServiceTaskStatisticsListActivity hub = hubOfNewTeam("二队");
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_member);
        Activity members = follow(hub);
        // 添加成员 is pressed by its visible text on the members page.
        clickText(members, "添加成员");
        return follow(members);
    }

    /** The members page of team 二队, where the admin has added 张三 through the server. */
    private static Activity membersWithZhangSan() throws Exception {
        String token = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, "二队");
        // Added through the server before the hub opens, so the members page loads with 张三 already
        // in it.
        AppTestSupport.farmApi().setMemberInfo(token, "", "", "张三", MEMBER_MOBILE, "", "").execute();
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_member);
        return follow(hub);
    }

    @Test
    public void aServerErrorOnMakingALeaderLeavesTheChoiceOpen() throws Exception {
        Activity members = membersWithZhangSan();
        clickText(members, "设置队长");
        Activity leader = follow(members);
        // The row is chosen first, so the failing press is the one that sends the leader choice.
        press(rowWith(leader, "张三").findViewById(R.id.member_change_item_layout));
        // the server fails on the request: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/service/setMemberLeader", leader.findViewById(R.id.idTxt));
        assertFalse(leader.isFinishing());
    }

    @Test
    public void aServerErrorOnEditingAMemberLeavesTheFormOpen() throws Exception {
        Activity members = membersWithZhangSan();
        // ll_member_item opens the member's edit form; the name is changed so that saving sends a
        // request.
        press(rowWith(members, "张三").findViewById(R.id.ll_member_item));
        Activity edit = follow(members);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("张四");
        // the server fails on the request: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/service/setMemberInfo", edit.findViewById(R.id.text_save));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aTeamIsDeletedOnTheThirdConfirmation() throws Exception {
        FarmServiceTaskStatisticsListActivity hub = hubOfNewTeam("六队");
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_group);
        Activity teams = follow(hub);
        // farm_manage_user on the team's row opens its edit page, where tv_delete starts the
        // confirmations.
        press(rowWith(teams, "六队").findViewById(R.id.farm_manage_user));
        Activity edit = follow(teams);
        press(edit.findViewById(R.id.tv_delete));
        // Each tv_save press brings up the next dialog: i = 1 reads 提示第1次 and i = 3 reads 提示第3次;
        // after the third press the team is gone.
        for (int i = 1; i <= 3; i++) {
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(texts(confirm.getWindow().getDecorView()).contains("提示第" + i + "次"));
            press(confirm.findViewById(R.id.tv_save));
        }
        AppTestSupport.idle(1000);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Checked on the server's own table too: no service_teams row is named 六队.
        assertTrue(Backend.data().where("service_teams", "name", "六队").isEmpty());
        teams = follow(edit);
        assertFalse(texts(teams).contains("六队"));
    }

    @Test
    public void aMembersSignInIsStoredOnceADay() throws Exception {
        AppTestSupport.logIn(MEMBER_MOBILE);
        String adminToken = AppTestSupport.logIn(ADMIN_MOBILE);
        FarmApi farmApi = AppTestSupport.farmApi();
        farmApi.setGroupInfo(adminToken, "三队", "作业队", "").execute();
        farmApi.setMemberInfo(adminToken, "", "", "张三", MEMBER_MOBILE, "", "").execute();
        // Logged in last as the member, so the session the app keeps is the member's, not the
        // admin's.
        AppTestSupport.logIn(MEMBER_MOBILE);
        // where the phone is
        LightSteps.locateAt(39.9, 116.4);

        openHub();
        // A member, unlike the admin, is met by a sign-in prompt when the hub opens.
        Dialog prompt = ShadowDialog.getLatestDialog();
        press(prompt.findViewById(R.id.btn_commit));
        // the hub asks for the location permissions, the user allows them and the hub takes a fix
        Dialog asking = ShadowDialog.getLatestDialog();
        assertNotNull(AppTestSupport.word(asking.getWindow().getDecorView(), "权限申请"));
        assertNull(AppTestSupport.word(asking.getWindow().getDecorView(), ""));
        // Granted before the dialog's button is pressed, so the hub's permission request is
        // answered yes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FarmServiceTaskStatisticsListActivity.LOCATION_PERMISSIONS);
        press(asking.findViewById(R.id.btn_commit));
        AppTestSupport.idle(1000);
        // The same prompt is pressed again, now with the permissions and a fix, and this press
        // signs in.
        press(prompt.findViewById(R.id.btn_commit));
        AppTestSupport.idle(1000);
        assertEquals("签到成功！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());

        FarmServiceTaskStatisticsListActivity hub = openHub();
        assertEquals(asking, ShadowDialog.getLatestDialog());  // no prompt the same day
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_sign);
        assertEquals("您已签到！", ShadowToast.getTextOfLatestToast());
        // The server keeps the sign-in's position as text: 39.9 and 116.4, as set by locateAt.
        for (ApiMemberData.DataDataBean member : farmApi.getMemberList(adminToken).execute().body().data) {
            if (MEMBER_MOBILE.equals(member.mobile)) {
                assertEquals("39.9", member.lat);
                assertEquals("116.4", member.lng);
            }
        }
    }

    /** A sign-in that the server fails (an HTTP 500) leaves the hub open with its prompt. */
    @Test
    public void aServerErrorOnASignInLeavesTheHubOpen() throws Exception {
        String adminToken = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, "三队");
        AppTestSupport.farmApi().setMemberInfo(adminToken, "", "", "张三", MEMBER_MOBILE, "", "").execute();
        AppTestSupport.logIn(MEMBER_MOBILE);
        LightSteps.locateAt(39.9, 116.4);
        // Unlike the test above, the permissions are granted before the hub opens, and the prompt
        // is pressed once while setSign fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FarmServiceTaskStatisticsListActivity.LOCATION_PERMISSIONS);
        FarmServiceTaskStatisticsListActivity hub = openHub();
        Dialog prompt = ShadowDialog.getLatestDialog();
        Runnable restore = AppTestSupport.failing("/api/service/setSign");
        try {
            press(prompt.findViewById(R.id.btn_commit));
            AppTestSupport.idle(1000);
            assertFalse(hub.isFinishing());
            assertTrue(prompt.isShowing());
        } finally {
            restore.run();
        }
    }

    @Test
    public void theAdminIsNotAskedToSignIn() throws Exception {
        FarmServiceTaskStatisticsListActivity hub = hubOfNewTeam("三队");
        // No dialog at all after both openings: the admin gets no sign-in prompt.
        assertNull(ShadowDialog.getLatestDialog());
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_sign);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(tip).contains("管理员不需要签到"));
        // the tip shares its layout with the location requests: it shows its own words and its one button only
        assertNull(AppTestSupport.word(tip, "取消"));
        assertNull(AppTestSupport.word(tip, ""));
        press(AppTestSupport.word(tip, "确定"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = TheodoliteCameraNewActivityTest.FrameCamera.class)
    public void aMachineAddedShowsInTheListAndOnTheMap() throws Exception {
        String token = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, "四队");
        // the phone's camera, whose frame is a plain picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // One camera with id 0 is registered so that the photo screen finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 400 × 300 picture, JPEG at quality 90, becomes the frame that FrameCamera hands
        // back.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        TheodoliteCameraNewActivityTest.FrameCamera.frame = jpeg.toByteArray();
        // The terminal comes first so the form's terminal picker has 北斗终端 to choose.
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "北斗终端", "SN20240002").execute();
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_machine);
        Activity list = follow(hub);
        press(list.findViewById(R.id.add_machine_layout));
        ActivityController<? extends Activity> adding = following(list);
        Activity add = adding.get();
        // Each header opens its choices; the choice is then pressed by its text.
        press(add.findViewById(R.id.machineTypeHeader));
        clickText(add, "拖拉机");
        press(add.findViewById(R.id.terminalHeader));
        clickText(add, "北斗终端");
        ((EditText) add.findViewById(R.id.nameEdit)).setText("东方红");
        ((EditText) add.findViewById(R.id.brandEdit)).setText("一拖");
        ((EditText) add.findViewById(R.id.widthEdit)).setText("2.5");
        press(add.findViewById(R.id.photoButton));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.cameraTv));
        // The camera entry starts MyTakePhotoActivity; that screen is built by hand from this
        // Intent below.
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(MyTakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        // the photo screen takes the camera's frame, hands it back and closes; the form comes to the front again
        MyTakePhotoActivity photoScreen = Robolectric.buildActivity(MyTakePhotoActivity.class, camera).setup().get();
        SurfaceView preview = photoScreen.findViewById(R.id.take_camera_surface_view_id);
        // The preview's callbacks are called by hand with the screen's own surfaceHolder, so the
        // screen goes on as if its surface existed.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(photoScreen.surfaceHolder);
        }
        press(photoScreen.findViewById(R.id.button_id));
        AppTestSupport.idle(200);
        assertTrue(photoScreen.isFinishing());
        // The form is taken through pause and stop and back to resume, as when the photo screen
        // closes over it; the idle lets the returned photo be handled.
        adding.pause().stop().restart().start().resume();
        AppTestSupport.idle(1500);
        press(add.findViewById(R.id.submitButton));
        AppTestSupport.idle(1000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        list = follow(add);
        List<String> row = texts(rowWith(list, "东方红"));
        assertTrue(row.toString(), row.contains("拖拉机") && row.contains("SN20240002"));
        // what the terminal recorded in the field
        Backend.store("machineDataDate", "{\"SN20240002\":{\"2024-05-01\":{\"address\":\"北京\",\"points\":"
                + "[{\"latitude\":39.90,\"longitude\":116.40,\"time\":\"08:00\"},{\"latitude\":39.91,\"longitude\":116.41,\"time\":\"09:00\"}]}}}");
        // The map tab starts FarmServiceMachineMapActivity, which reads the stored points.
        press(list.findViewById(R.id.tab_map_text));
        FarmServiceMachineMapActivity map = (FarmServiceMachineMapActivity) follow(list);
        AppTestSupport.waitFor(() -> !map.map.getMarkers().isEmpty());
        List<Marker> markers = map.map.getMarkers();
        // One marker for the one machine, at the later of its two points: 09:00's latitude 39.91,
        // not 08:00's 39.90.
        assertEquals(1, markers.size());
        assertEquals(39.91, markers.get(0).getPosition().latitude, 1e-9);
        // 全部数量：1 counts the machines shown.
        assertTrue(texts(map).contains("全部数量：1"));
    }

    /** The machine map opened with the location already allowed shows its base tiles and takes the phone's fix. */
    @Test
    public void theMachineMapWithTheLocationAllowedShowsItsTilesAndThePhonesFix() throws Exception {
        teamWithTractor();
        LightSteps.locateAt(39.95, 116.5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_machine);
        Activity list = follow(hub);
        press(list.findViewById(R.id.tab_map_text));
        FarmServiceMachineMapActivity map = (FarmServiceMachineMapActivity) follow(list);
        AppTestSupport.idle(1000);
        // defaultOverlay is the map's base-tile layer; it is visible once the map is set up.
        assertTrue(map.defaultOverlay.isVisible());
        // The phone's fix from locateAt, 39.95, to within 1e-6.
        assertEquals(39.95, map.currentLatLng.latitude, 1e-6);
    }

    /** A machine list that the server fails to give (an HTTP 500) leaves the list page open, empty. */
    @Test
    public void aServerErrorOnTheMachineListLeavesItOpenAndEmpty() throws Exception {
        FarmServiceTaskStatisticsListActivity hub = hubOfNewTeam("六队");
        // Set before the menu entry is pressed, so the list's first request for machines fails.
        Runnable restore = AppTestSupport.failing("/api/service/getMachineListV2");
        try {
            FarmServiceScreens.pressMenu(hub, R.id.ll_slide_machine);
            Activity list = follow(hub);
            AppTestSupport.idle(1000);
            assertFalse(list.isFinishing());
            // isShown holds only when the empty layout and all its parents are visible.
            assertTrue(list.findViewById(R.id.empty_layout).isShown());
        } finally {
            restore.run();
        }
    }

    @Test
    public void aServerErrorOnAMachinesTrajectoryLeavesTheMapOpen() throws Exception {
        teamWithTractor();
        // what the terminal recorded in the field
        Backend.store("machineData", "{\"SN20240002\":{\"2024-05-01\":{\"date\":\"2024-05-01\",\"area\":\"12.5\","
                + "\"hour\":\"1\",\"distance\":\"3\",\"device_sn\":\"SN20240002\"}}}");
        Backend.store("machineDataDate", "{\"SN20240002\":{\"2024-05-01\":{\"address\":\"北京\",\"points\":"
                + "[{\"latitude\":39.90,\"longitude\":116.40,\"time\":\"08:00\"},{\"latitude\":39.91,\"longitude\":116.41,\"time\":\"09:00\"}]}}}");
        Activity details = machineDetails("东方红");
        // the server fails on the day's trajectory: an HTTP 500
        Runnable restore = AppTestSupport.failing("/api/service/getMachineDataDateV2");
        try {
            // The playback button starts the trajectory map, whose request for the day's points
            // fails.
            press(details.findViewById(R.id.linear_trajectory_playback));
            Activity map = follow(details);
            assertFalse(map.isFinishing());
            // With the day's points refused, the map tells that there is no data for the day
            // instead of closing.
            assertEquals("暂无当天数据", ShadowToast.getTextOfLatestToast());
        } finally {
            restore.run();
        }
    }

    /** 面积 on a machine's trajectory draws the day's work areas (in_farm) on the map. */
    @Test
    public void theAreaLayerDrawsTheDaysWorkAreas() throws Exception {
        teamWithTractor();
        // The day's summary area, 1.5, is the same figure as the one entry in the day's area list
        // below.
        Backend.store("machineData", "{\"SN20240002\":{\"2024-05-01\":{\"date\":\"2024-05-01\",\"area\":\"1.5\","
                + "\"hour\":\"1\",\"distance\":\"3\",\"device_sn\":\"SN20240002\"}}}");
        // in_farm holds one work area of three corners; the third is at latitude 39.91.
        Backend.store("machineDataDate", "{\"SN20240002\":{\"2024-05-01\":{\"address\":\"北京\",\"points\":"
                + "[{\"latitude\":39.90,\"longitude\":116.40,\"time\":\"08:00\"},{\"latitude\":39.91,\"longitude\":116.41,\"time\":\"09:00\"}],"
                + "\"area\":[1.5],\"distance\":[3],\"hour\":[1],\"in_farm\":[[{\"latitude\":39.90,\"longitude\":116.40},"
                + "{\"latitude\":39.90,\"longitude\":116.41},{\"latitude\":39.91,\"longitude\":116.41}]]}}}");
        Activity details = machineDetails("东方红");
        press(details.findViewById(R.id.linear_trajectory_playback));
        Activity trajectory = follow(details);
        AppTestSupport.idle(1000);
        // text_area_button is the 面积 layer; the polygons are drawn after it is pressed, so the
        // test waits for them.
        press(trajectory.findViewById(R.id.text_area_button));
        AMap map = ((MapView) trajectory.findViewById(R.id.view_map)).getMap();
        AppTestSupport.waitFor(() -> !map.getPolygons().isEmpty());
        // One polygon with the three stored corners, in stored order: the third at 39.91.
        assertEquals(3, map.getPolygons().get(0).getPoints().size());
        assertEquals(39.91, map.getPolygons().get(0).getPoints().get(2).latitude, 1e-9);
    }

    @Test
    public void aServerErrorLeavesTheMachineEditPageOpen() throws Exception {
        teamWithTractor();
        Activity details = machineDetails("东方红");
        press(details.findViewById(R.id.tbutton_edit));
        Activity edit = follow(details);
        ((EditText) edit.findViewById(R.id.farm_service_machine_edit_name)).setText("东方红二号");
        // the server fails on each request: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/service/setMachineInfo", edit.findViewById(R.id.farm_service_machine_edit_save));
        assertFalse(edit.isFinishing());
        // Delete is tried on the same page while its endpoint fails; the page still stays open.
        AppTestSupport.pressWhileFailing("/api/service/setMachineDelete", edit.findViewById(R.id.farm_service_machine_edit_delete));
        assertFalse(edit.isFinishing());
    }

    /** A new photo whose upload drops or is refused leaves the machine's stored photo in place when the edit is saved. */
    @Test
    public void aPhotoThatFailsToUploadKeepsTheMachinesStoredPhoto() throws Exception {
        String token = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, "四队");
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "北斗终端", "SN20240002").execute();
        AppTestSupport.farmApi().setMachineInfo(token, "", "东方红", "SN20240002", "2020", "一拖", "拖拉机", "", "",
                "/upload/1/tractor.png", "", "2.5").execute();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity details = machineDetails("东方红");
        String[] names = {"东方红二号", "东方红三号"};
        // Two rounds, one for each way the upload can fail; each round renames the machine and
        // picks a new photo.
        for (int i = 0; i < names.length; i++) {
            press(details.findViewById(R.id.tbutton_edit));
            Activity edit = follow(details);
            ((EditText) edit.findViewById(R.id.farm_service_machine_edit_name)).setText(names[i]);
            press(edit.findViewById(R.id.farm_service_machine_edit_photo_upload));
            press(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_upload_btn));
            // the connection drops on the upload, then the server fails on it (an HTTP 500)
            Runnable restore = i == 0 ? AppTestSupport.offline("/api/liangdibao/setImage")
                    : AppTestSupport.failing("/api/liangdibao/setImage");
            try {
                LightSteps.answerGallery(edit, "new" + i + ".jpg");
                AppTestSupport.idle(1000);
            } finally {
                restore.run();
            }
            // 上传失败 is told in both rounds; reset clears the toasts so the next round's checks see
            // only its own.
            assertTrue(ShadowToast.showedToast("上传失败"));
            ShadowToast.reset();
            // The save goes through with the new name although the photo failed.
            press(edit.findViewById(R.id.farm_service_machine_edit_save));
            AppTestSupport.idle(1000);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            // The details page is taken from the save, so the next round edits from it.
            details = follow(edit);
            // For i = 0 this reads 东方红二号 /upload/1/tractor.png: the new name with the photo stored
            // before.
            assertEquals(names[i] + " /upload/1/tractor.png", machineOf(token).name + " " + machineOf(token).image);
        }
    }

    private static ApiMachineMapDataV2.DataDataBean.MachineListDataBean machineOf(String token) throws Exception {
        // The first machine of the map data, asked for with empty filters; the team has one
        // machine, so index 0 is it.
        return AppTestSupport.farmApi().getMachineMapData(token, "", "", "").execute().body().data.machine_list.get(0);
    }

    @Test
    public void aMachineFormIsRefusedWithoutTypeWidthOrPhoto() throws Exception {
        String token = FarmServiceScreens.logInWithTeam(ADMIN_MOBILE, "四队");
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "北斗终端", "SN20240002").execute();
        // The add form is built directly, with no Intent, and idled so its choices load from the
        // server.
        Activity add = Robolectric.buildActivity(FarmServiceMachineAddActivity.class).setup().get();
        AppTestSupport.idle(1000);
        ((EditText) add.findViewById(R.id.nameEdit)).setText("东方红");
        ((EditText) add.findViewById(R.id.brandEdit)).setText("一拖");
        press(add.findViewById(R.id.submitButton));
        // Each refusal names only the first field missing: type before width, width before photo.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        press(add.findViewById(R.id.machineTypeHeader));
        clickText(add, "拖拉机");
        press(add.findViewById(R.id.terminalHeader));
        clickText(add, "北斗终端");
        press(add.findViewById(R.id.submitButton));
        assertEquals("请填写宽幅", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.widthEdit)).setText("2.5");
        press(add.findViewById(R.id.submitButton));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idle(500);
        // No machine reached the server after the three refusals.
        assertEquals(0, AppTestSupport.farmApi().getMachineMapData(token, "", "", "").execute().body().data.machine_list.size());
    }

    @Test
    public void aTerminalAddedBySerialNumberShowsInTheListAndIsDeletedAgain() throws Exception {
        // Camera permission is granted up front, as the scan button starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FarmServiceTaskStatisticsListActivity hub = hubOfNewTeam("五队");
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_terminal);
        Activity list = follow(hub);
        press(list.findViewById(R.id.add_layout));
        Activity add = follow(list);
        press(add.findViewById(R.id.common_edit_image_view));
        // The scanner is started for a result; the test answers it itself below with serial
        // SN20240001 in CODE_128.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(FarmServiceCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the scanner's answer
        Intent scanned = new Intent();
        scanned.putExtra("SCAN_RESULT", "SN20240001");
        scanned.putExtra("SCAN_RESULT_FORMAT", "CODE_128");
        // receiveResult hands the answer to the form as if the scanner had returned OK; the form
        // takes the serial from it.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, scanned);
        ((EditText) add.findViewById(R.id.machine_name_edit_text)).setText("北斗终端");
        press(add.findViewById(R.id.submit_text));
        AppTestSupport.idle(1000);

        list = follow(add);
        assertTrue(texts(rowWith(list, "SN20240001")).contains("北斗终端"));
        // item_detail on the terminal's row opens its edit page.
        press(rowWith(list, "SN20240001").findViewById(R.id.item_detail));
        Activity edit = follow(list);
        press(edit.findViewById(R.id.tv_delete));
        // tv_confirm in the dialog confirms the delete.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        AppTestSupport.idle(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        list = follow(edit);
        assertFalse(texts(list).contains("SN20240001"));
    }
}
