package cn.welbero.liangdibao.farmService;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the farm-service screens' tests share: the hub opened as Tools opens it, following the screens it starts. */
public final class FarmServiceScreens {

    private FarmServiceScreens() {
    }

    /** Logs a user in who then names a team (作业队) as the team form sends it; returns the user's token. */
    public static String logInWithTeam(String mobile, String teamName) throws Exception {
        String token = AppTestSupport.logIn(mobile);
        AppTestSupport.farmApi().setGroupInfo(token, teamName, "作业队", "").execute();
        return token;
    }

    /** A plot the team measured near Beijing (the fields a measuring screen sends to setServiceFarm). */
    public static void keepTeamPlot(String token, String name, String areaNum, String perimeter, String owner, String crop,
            String ownerMobile) throws Exception {
        keepTeamPlot(token, name, areaNum, perimeter, owner, crop, ownerMobile, "[{\"latitude\":39.90,\"longitude\":116.40},"
                + "{\"latitude\":39.90,\"longitude\":116.41},{\"latitude\":39.91,\"longitude\":116.41}]");
    }

    /** As above, with the plot's own corners (a JSON list of latitude/longitude). */
    public static void keepTeamPlot(String token, String name, String areaNum, String perimeter, String owner, String crop,
            String ownerMobile, String points) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token).addFormDataPart("name", name).addFormDataPart("area_num", areaNum)
                .addFormDataPart("perimeter", perimeter).addFormDataPart("owner_name", owner).addFormDataPart("address", "北京市")
                .addFormDataPart("crop", crop).addFormDataPart("farm_color", "#5DFA60").addFormDataPart("farm_trans", "4c")
                .addFormDataPart("mode", "手动").addFormDataPart("year", "2024").addFormDataPart("owner_mobile", ownerMobile)
                .addFormDataPart("remarks", "").addFormDataPart("rukou", "").addFormDataPart("photo", "").addFormDataPart("farm_group_id", "0")
                .addFormDataPart("points", points)
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "/api/service/setServiceFarm").post(body).build())
                .execute().close();
    }

    /** Opens the hub the way Tools' "作业队管理" tile does, and lets its first answers arrive. */
    public static FarmServiceTaskStatisticsListActivity openHub() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FarmServiceTaskStatisticsListActivity.class);
        intent.putExtra("name", "Tool");
        FarmServiceTaskStatisticsListActivity hub = Robolectric.buildActivity(FarmServiceTaskStatisticsListActivity.class, intent)
                .setup().get();
        AppTestSupport.idle(1000);
        return hub;
    }

    /** Opens a team plot's details from the hub: 菜单 → 地块 → the plot's row. */
    public static Activity openTeamPlot(String name) throws Exception {
        Activity list = openTeamPlots();
        AppTestSupport.press(rowWith(list, name));
        return follow(list);
    }

    /** Opens the team's plot list from the hub's side menu. */
    public static Activity openTeamPlots() throws Exception {
        // the first opening learns the team; the hub opens its pages from the second on
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        pressMenu(hub, R.id.ll_slide_plot);
        return follow(hub);
    }

    /** Opens the hub's side menu with its 菜单 and presses one of its entries, as a user does. */
    public static void pressMenu(Activity hub, int entry) throws Exception {
        AppTestSupport.press(hub.findViewById(R.id.ll_menu));
        AppTestSupport.idle(500);
        AppTestSupport.press(hub.findViewById(entry));
    }

    /** Starts the screen that the given one started last, with the Intent it used, and lets its answers arrive. */
    public static Activity follow(Activity from) throws Exception {
        return following(from).get();
    }

    /** As follow, keeping the screen's controller (to take it through pause and restart). */
    public static ActivityController<? extends Activity> following(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup();
        AppTestSupport.idle(1000);
        return controller;
    }

    /** Presses the visible text's view (a list row's label that takes the click itself) where a user sees it. */
    public static void clickText(Activity activity, String text) {
        View view = AppTestSupport.word(laidOut(activity), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), view);
        AppTestSupport.press(view);
    }

    /** The visible texts of the screen as laid out (so lists bind their rows), in order. */
    public static List<String> texts(Activity activity) {
        return texts(laidOut(activity));
    }

    /** The visible texts inside one view of the laid-out screen. */
    public static List<String> texts(Activity activity, int id) {
        return texts(laidOut(activity).findViewById(id));
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    public static View rowWith(Activity activity, String text) throws InterruptedException {
        // a list shows its rows once its answers are in (some screens ask for their filters first), however slow
        AppTestSupport.waitFor(() -> AppTestSupport.word(laidOut(activity), text) != null);
        View view = AppTestSupport.word(laidOut(activity), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The screen's window after the pending layout pass (on the screen's own size). */
    private static View laidOut(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
