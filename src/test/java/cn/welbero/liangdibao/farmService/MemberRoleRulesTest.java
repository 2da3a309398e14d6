package cn.welbero.liangdibao.farmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;


import app.api.FarmApi;

import cn.welbero.liangdibao.farmService.adapter.MemberListLeaderAdapter;
import cn.welbero.liangdibao.farmService.adapter.MemberListMemberAdapter;
import cn.welbero.liangdibao.util.ApiMemberData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Roles of a farm-service team (管理员 admin, 队长 leader, 队员 member): only the admin may remove others.
 * The member screen's rows offer the edit page (where a member is removed) to the admin and the leader only,
 * the role buttons (transfer admin, make leader) to the admin only; the server refuses a removal from anyone else.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRoleRulesTest {

    private static final String ADMIN_MOBILE = "13900139011";
    private static final String MEMBER_MOBILE = "13900139012";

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

    private static List<ApiMemberData.DataDataBean> oneMember() {
        ApiMemberData.DataDataBean member = new ApiMemberData.DataDataBean();
        member.id = "2";
        member.name = "张三";
        member.mobile = MEMBER_MOBILE;
        member.address = "";
        member.avatar = "https://measure.e-agri.cn/img/avatar.png";
        member.role = "队员";
        List<ApiMemberData.DataDataBean> members = new ArrayList<>();
        members.add(member);
        return members;
    }

    private static int memberRowEditVisibility(String userRole) {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        MemberListMemberAdapter adapter = new MemberListMemberAdapter(context, oneMember(), userRole);
        MemberListMemberAdapter.MemberListViewHoulder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.itemLayout);
        return holder.itemLayout.getVisibility();
    }

    private static int leaderRowSelectVisibility(String userRole) {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        MemberListLeaderAdapter adapter = new MemberListLeaderAdapter(context, oneMember(), userRole);
        MemberListLeaderAdapter.MemberListViewHoulder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.selectLayout);
        return holder.selectLayout.getVisibility();
    }

    @Test
    public void aPlainMemberIsNotOfferedTheEditPage() {
        assertEquals(View.GONE, memberRowEditVisibility("队员"));
        assertEquals(View.VISIBLE, memberRowEditVisibility("队长"));
        assertEquals(View.VISIBLE, memberRowEditVisibility("管理员"));
    }

    @Test
    public void onlyTheAdminIsOfferedTheRoleButtons() {
        assertEquals(View.GONE, leaderRowSelectVisibility("队员"));
        assertEquals(View.GONE, leaderRowSelectVisibility("队长"));
        assertEquals(View.VISIBLE, leaderRowSelectVisibility("管理员"));
    }

    @Test
    public void aMemberWithoutTheAdminRoleCannotRemoveOthers() throws Exception {
        String adminToken = logIn(ADMIN_MOBILE);
        assertEquals(Integer.valueOf(1), farmApi.setGroupInfo(adminToken, "一队", "作业队", "").execute().body().code);
        assertEquals(Integer.valueOf(1),
                farmApi.setMemberInfo(adminToken, "", "", "张三", MEMBER_MOBILE, "", "").execute().body().code);
        List<ApiMemberData.DataDataBean> team = farmApi.getMemberList(adminToken).execute().body().data;
        String adminRowId = null;
        String memberRowId = null;
        for (ApiMemberData.DataDataBean row : team) {
            if (ADMIN_MOBILE.equals(row.mobile)) {
                assertEquals("管理员", row.role);
                adminRowId = row.id;
            } else if (MEMBER_MOBILE.equals(row.mobile)) {
                memberRowId = row.id;
            }
        }
        assertNotNull(adminRowId);
        assertNotNull(memberRowId);

        String memberToken = logIn(MEMBER_MOBILE);
        farmApi.switchGroup(memberToken, "" + farmApi.getServiceHomeInfo(adminToken).execute().body().data.group_id)
                .execute();
        assertEquals(Integer.valueOf(0), farmApi.deleteMember(memberToken, adminRowId).execute().body().code);
        assertEquals(2, farmApi.getMemberList(adminToken).execute().body().data.size());

        assertEquals(Integer.valueOf(1), farmApi.deleteMember(adminToken, memberRowId).execute().body().code);
        assertEquals(1, farmApi.getMemberList(adminToken).execute().body().data.size());
    }
}
