/*
 * Checks two member-list adapters, with no activity, by the role of the user viewing the list.
 * Each helper builds a one-member list whose member is a plain 队员, passes the viewer's role to the
 * adapter, creates a view holder under a bare FrameLayout and binds position 0. It then returns
 * the visibility of one layout in that holder. The row's own role stays fixed, so the role passed
 * to the adapter is the only thing that varies from call to call.
 */
package cn.welbero.liangdibao.farmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.welbero.liangdibao.farmService.adapter.MemberListLeaderAdapter;
import cn.welbero.liangdibao.farmService.adapter.MemberListMemberAdapter;
import cn.welbero.liangdibao.util.ApiMemberData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Roles of a farm-service team (管理员 admin, 队长 leader, 队员 member): the member screen's rows offer the edit
 * page (where a member is removed) to the admin and the leader only, the role buttons (transfer admin, make leader)
 * to the admin only.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRoleRulesTest {

    private static final String MEMBER_MOBILE = "13900139012";

    /**
     * The member's own role is 队员 in every call; the role under test is the viewer's, given to the
     * adapter separately.
     */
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

    /**
     * Returns the visibility of the row's edit entry, which leads to the page where a member is
     * removed.
     */
    private static int memberRowEditVisibility(String userRole) {
        Context context = RuntimeEnvironment.getApplication();
        // The application context gets an AppCompat theme before the adapter inflates the row from
        // it.
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        MemberListMemberAdapter adapter = new MemberListMemberAdapter(context, oneMember(), userRole);
        // Calling onCreateViewHolder and then onBindViewHolder, as a RecyclerView would, makes the
        // returned visibility reflect the role-dependent binding and not the layout's default.
        MemberListMemberAdapter.MemberListViewHoulder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.itemLayout);
        return holder.itemLayout.getVisibility();
    }

    /**
     * Returns the visibility of the row's role-button layout in the leader adapter.
     */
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
        // A 队员 viewer gets GONE, while 队长 and 管理员 get VISIBLE.
        assertEquals(View.GONE, memberRowEditVisibility("队员"));
        assertEquals(View.VISIBLE, memberRowEditVisibility("队长"));
        assertEquals(View.VISIBLE, memberRowEditVisibility("管理员"));
    }

    @Test
    public void onlyTheAdminIsOfferedTheRoleButtons() {
        // Only 管理员 gets VISIBLE; 队长 is refused as well as 队员.
        assertEquals(View.GONE, leaderRowSelectVisibility("队员"));
        assertEquals(View.GONE, leaderRowSelectVisibility("队长"));
        assertEquals(View.VISIBLE, leaderRowSelectVisibility("管理员"));
    }
}
