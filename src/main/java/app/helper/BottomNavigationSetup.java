/*
 * Sets up a bottom navigation bar shared by several top-level pages. Tapping a tab either does
 * nothing, when the tab belongs to the calling page (currentIndex), or starts that tab's page. The
 * bar's text colours, the selected icon and an enlarged icon at position 2 are also applied.
 * Finally, initBadgeCount reads saved login fields from the "measurement" MMKV store, connects the
 * chat socket when a user id is saved, and raises the message badge by one on each socket
 * callback.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.Light.LightListPageActivity;
import cn.welbero.liangdibao.PersonalInformationMenuNewNewActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.BottomNavigationViewHelper;
import cn.welbero.liangdibao.util.HomeDFS.DFSConstance;
import cn.welbero.liangdibao.util.HomeDFS.DFSGoodsWebActivity;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;

import app.socket.ChatSocketClient;
import app.socket.listener.SuccessCallback;

public class BottomNavigationSetup {

    /**
     * currentIndex is the menu position of the calling page, tabResId that tab's menu id and
     * selectedIconTabResId its highlighted icon; the menu must contain tabResId and have an item
     * at currentIndex.
     */
    public static void setupNavigation(Context context, BottomNavigationView bottomNavigationView,  int currentIndex, int tabResId, int selectedIconTabResId) {
        MMKV.mmkvWithID("measurement");
        // The cast throws ClassCastException unless the caller passes an Activity as context.
        Activity activity = (Activity)context;

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tab_home:
                        // Returning true without navigating keeps the current tab checked and
                        // avoids relaunching the page already shown.
                        if (currentIndex == 0) {
                            //如果已经是首页了就不跳转了
                            return true;
                        }
                        item.setIcon(R.mipmap.home_selected);
                        Intent intent = new Intent(context, HomeMenuActivity.class);
                        activity.startActivity(intent);
                        // Zero animations make switching tabs look like a change inside one
                        // screen; finish() then keeps the pages of earlier tabs from piling up on
                        // the back stack.
                        activity.overridePendingTransition(0,0);
                        activity.finish();
                        return true;
                    case R.id.tab_store:
                        if (currentIndex == 1) {
                            //如果已经是商店了就不跳转了
                            return true;
                        }
                        item.setIcon(R.mipmap.tab_store_selected);

                        // The store page is opened without finish(), unlike the other tabs, so
                        // pressing back returns to the calling page.
                        Intent intent0 = new Intent(context, DFSGoodsWebActivity.class);

                        intent0.putExtra( "dfs_url", DFSConstance.DFS_MORE);
                        activity.startActivity(intent0);

                        return true;
                    case R.id.tab_about:
                        if (currentIndex == 2){
                            //如果已经是简介了就不跳转了
                            return true;
                        }
                        item.setIcon(R.drawable.ic_flash);
                        Intent intent2 = new Intent(context, LightListPageActivity.class);
                        activity.startActivity(intent2);
                        activity.overridePendingTransition(0,0);
                        activity.finish();
                        return true;
                    case R.id.tab_userInfo:
                        if (currentIndex == 3){
                            //如果已经是户籍了就不跳转了
                            return true;
                        }
                        // This tab only changes its icon and starts no page.
                        item.setIcon(R.mipmap.census_selected);

                        return true;
                    case R.id.tab_userAccount:
                        if (currentIndex == 4){
                            //如果已经是个人信息了就不跳转了
                            return true;
                        }
                        item.setIcon(R.mipmap.tab_agriOrRuralhkgl_selected);
                        Intent intent4 = new Intent(context, PersonalInformationMenuNewNewActivity.class);
                        activity.startActivity(intent4);
                        activity.overridePendingTransition(0,0);
                        activity.finish();
                        return true;
                }
                // Returning false for an id not handled above leaves that item unselected.
                return false;
            }
        });

        // The state sets are tried in order, so checked items get colorPrimary and all others the
        // grey text_AAAAAA.
        int[][] states = {{android.R.attr.state_checked}, {-android.R.attr.state_checked}};
        int[] colors = {activity.getColor(R.color.colorPrimary), activity.getColor(R.color.text_AAAAAA)};

        bottomNavigationView.setItemTextColor(new ColorStateList(states, colors));
        // setSelectedItemId passes through the listener set above; for the calling page's own tab,
        // the currentIndex check returns early, so the page is not started again.
        bottomNavigationView.setSelectedItemId(tabResId);
        bottomNavigationView.getMenu().getItem(currentIndex).setChecked(true);//默认选中当前页
        // A null tint shows icons in their own drawable colours, which lets the selected-icon
        // resources differ visually.
        bottomNavigationView.setItemIconTintList(null);

        bottomNavigationView.getMenu().findItem(tabResId).setIcon(selectedIconTabResId);

        // Reaches into the bar's internal menu view to take the item at position 2, and depends on
        // the Material library's navigation_bar_item_icon_view id.
        View mView = ((BottomNavigationMenuView) bottomNavigationView.getChildAt(0)).getChildAt(2);
        View itemImageView = mView.findViewById(R.id.navigation_bar_item_icon_view);
        ViewGroup.LayoutParams vlp = itemImageView.getLayoutParams();
        // Converts 45 dp to pixels for the display density, so a density of 3.0 gives 135 px for
        // both height and width.
        vlp.height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, activity.getResources().getDisplayMetrics());
        vlp.width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, activity.getResources().getDisplayMetrics());
        itemImageView.setLayoutParams(vlp);

        // 初始化消息角标
        initBadgeCount(context, bottomNavigationView);
    }

    /**
     * Called at the end of setupNavigation, and safe to call on its own to rebind the badge after
     * login state changes.
     */
    public static void initBadgeCount(Context context, BottomNavigationView bottomNavigationView) {
        // 读取已保存的用户信息
        MMKV mmkv = MMKV.mmkvWithID("measurement");
        String userID = mmkv.decodeString("user_id","0");
        String userName = mmkv.decodeString("name","");
        String userAvatar = mmkv.decodeString("avatar","");
        String token = mmkv.decodeString("api_token","");
        // "0" is the default when no user id is saved, so the socket connects only when a user is
        // logged in.
        if (!userID.equals("0")){
            //登录状态才连接

            ChatSocketClient.getInstance().connect(userID,token,userName,userAvatar);
        }
        // The binding under the key "menu" is made even when logged out, so a later connection can
        // still update the badge.
        ChatSocketClient.getInstance().bindMenuPage("menu",new SuccessCallback() {
            @Override
            public void onSuccess() {
                // Reads the badge's current number and writes it back plus one, so a badge showing
                // 3 becomes 4 for each success callback.
                int nowCount = BottomNavigationViewHelper.getBottomNumberMessages(context,bottomNavigationView);
                int newCount = nowCount + 1;
                BottomNavigationViewHelper.setBottomNavigationViewText(context,bottomNavigationView,true,newCount+"");
            }
        });
    }
}
