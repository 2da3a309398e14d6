package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.Light.LightSteps;
import cn.welbero.liangdibao.Light.LightWorkDetailsActivity;

import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A plot's details (from home's plot panel): 编辑信息 opens the plot's edit form before the map has a location fix; the
 * form's identity row opens the identity dialog with the server's identities the first time, and the dialog refuses 确定
 * with nothing picked. A viewer who opens a plot from another user's farm-work post sees its area, perimeter and shape;
 * changes stay the owner's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlotDetailsEditInfoTest {

    private String token;
    private String id;

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Logs in, saves the user's plots (东头地 and the others east of it) and opens 东头地's details from home's plot panel. */
    private PlotDetailsActivity openDetails(String mobile, int plots) throws Exception {
        token = AppTestSupport.logIn(mobile);
        HomeMenuActivityTest.openHome(); // an earlier start has settled the base map
        // a plot as the measuring screens send it (with no entrance: rukou "")
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token).addFormDataPart("name", "东头地").addFormDataPart("area_num", "10000")
                .addFormDataPart("perimeter", "400").addFormDataPart("mode", "1").addFormDataPart("address", "湖南省长沙市")
                .addFormDataPart("rukou", "").addFormDataPart("points", "[{\"latitude\":28.2,\"longitude\":112.9},"
                        + "{\"latitude\":28.2009,\"longitude\":112.9},{\"latitude\":28.2009,\"longitude\":112.9009},"
                        + "{\"latitude\":28.2,\"longitude\":112.9009}]")
                .build();
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm")).post(body).build()).execute().body().string();
        id = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        for (int i = 1; i < plots; i++) {
            HomeMenuActivityTest.savePlot(token, "地" + i, 28.2, 112.9 + 0.002 * i, null);
        }
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        HomeMenuActivityTest.waitFor(() -> home.aMap.getPolygons().size() == plots);
        HomeMenuActivityTest.tapPlot(home, "东头地");
        AppTestSupport.press(home.findViewById(R.id.home_plot_detail));
        PlotDetailsActivity details = Robolectric.buildActivity(PlotDetailsActivity.class,
                HomeMenuActivityTest.nextStarted(home)).setup().get();
        AppTestSupport.idle(1000);
        return details;
    }

    @Test
    public void editInfoBeforeALocationFixOpensTheEditForm() throws Exception {
        PlotDetailsActivity details = openDetails("13400134007", 1);
        // a label shows only inside the row the screen shows with its value: 面积 with the plot's 亩, no owner rows
        View root = details.getWindow().getDecorView();
        assertEquals("15.00", ((TextView) AppTestSupport.labelled(root, "面积")).getText().toString());
        assertEquals(null, AppTestSupport.word(root, "户主姓名"));
        assertEquals(null, AppTestSupport.word(root, "户主电话"));

        AppTestSupport.press(details.findViewById(R.id.plot_details_view_3)); // 编辑信息
        Intent edit = HomeMenuActivityTest.nextStarted(details);
        assertEquals(ParcelsEditingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("id"));
        Activity form = Robolectric.buildActivity(ParcelsEditingActivity.class, edit).setup().get();
        AppTestSupport.idle(500);
        assertFalse(form.isFinishing());
        // the form's fields stand above its 提交
        View submit = AppTestSupport.pressable(form.findViewById(R.id.submit_btn));
        assertTrue(form.findViewById(R.id.year_select).getBottom() <= submit.getTop());
    }

    /** The server fails on the plot's details (HTTP 500): the screen stays up with its loading layer gone. */
    @Test
    public void aServerErrorOnTheDetailsLeavesTheScreenUp() throws Exception {
        Runnable restore = AppTestSupport.answering("/api/liangdibao/getFarmDetails", (request, data) -> {
            throw new IllegalStateException("server error");
        });
        try {
            PlotDetailsActivity details = openDetails("13400134012", 1);
            assertFalse(details.isFinishing());
            assertEquals(View.GONE, details.loadingLayout.getVisibility());
        } finally {
            restore.run();
        }
    }

    /** The edit form of a user with five plots and no identity, from the plot's details. */
    private ParcelsEditingActivity openFormWithIdentityRow(String mobile) throws Exception {
        PlotDetailsActivity details = openDetails(mobile, 5);
        MyFarmActivityTest.openMyFarm(); // my plots keeps the count of the user's plots, which the form reads
        AppTestSupport.press(details.findViewById(R.id.plot_details_view_3)); // 编辑信息
        ParcelsEditingActivity form = Robolectric.buildActivity(ParcelsEditingActivity.class,
                HomeMenuActivityTest.nextStarted(details)).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(form.identityTv); // 请选择您的身份: the dialog opens once the server's list arrives
        AppTestSupport.idle(1000);
        return form;
    }

    @Test
    public void theIdentityRowShowsTheServersIdentitiesOnItsFirstOpen() throws Exception {
        ParcelsEditingActivity form = openFormWithIdentityRow("13400134008");
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickOption(dialog.findViewById(R.id.identity_select_layout), "种植户");
        pickOption(dialog.findViewById(R.id.value_select_layout), "散户");
        AppTestSupport.press(dialog.findViewById(R.id.identity_button_confirm));
        AppTestSupport.idle(1000);

        assertFalse(dialog.isShowing());
        assertEquals("种植户 散户", form.identityTv.getText().toString());
        assertEquals("种植户,散户", AppTestSupport.farmApi().getUser(token).execute().body().getData().getIdentity_v2());
    }

    @Test
    public void theIdentityDialogRefusesAnEmptyChoice() throws Exception {
        ParcelsEditingActivity form = openFormWithIdentityRow("13400134009");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // before a choice only the identity row shows: no kind row, no custom input
        assertFalse(dialog.findViewById(R.id.value_select_text).isShown());
        assertFalse(dialog.findViewById(R.id.identity_custom_input).isShown());
        assertFalse(dialog.findViewById(R.id.value_custom_input).isShown());

        AppTestSupport.press(dialog.findViewById(R.id.identity_button_confirm));
        AppTestSupport.idle(1000);
        assertTrue(dialog.isShowing());
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择您的身份", form.identityTv.getText().toString());
        assertEquals("", AppTestSupport.farmApi().getUser(token).execute().body().getData().getIdentity_v2());
    }

    @Test
    public void aViewerOfAPostSeesItsPlotWhileChangesStayTheOwners() throws Exception {
        String owner = AppTestSupport.logIn("13400134010");
        String plot = HomeMenuActivityTest.savePlot(owner, "北坡地", 28.2, 112.9, null);
        String post = String.valueOf(AppTestSupport.farmApi().setLightWork(owner, "旋耕", "2030-05-01", "2030-05-03", "50元/亩",
                "30", "水稻", "", plot, "", "地主", "2", "upload/a.jpg", "1", "").execute().body().getData().getId());
        AppTestSupport.logIn("13400134011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightWorkDetailsActivity.class);
        intent.putExtra("id", post);
        LightWorkDetailsActivity work = Robolectric.buildActivity(LightWorkDetailsActivity.class, intent).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.press(LightSteps.row(work.findViewById(R.id.light_work_details_farm), 0)); // the post's plot
        PlotDetailsActivity details = Robolectric.buildActivity(PlotDetailsActivity.class, AppTestSupport.nextScreen(work))
                .setup().get();
        AppTestSupport.idle(1000);

        View root = details.getWindow().getDecorView();
        assertEquals("15.00", ((TextView) AppTestSupport.labelled(root, "面积")).getText().toString());
        assertEquals("400.00", ((TextView) AppTestSupport.labelled(root, "周长")).getText().toString());
        assertTrue(details.farmPolygon != null && details.farmPolygon.getPoints().size() >= 4);
        // the viewer gets no photo controls, and the edit form's 提交 changes nothing of the owner's plot
        assertFalse(details.findViewById(R.id.take_photo_button).isShown());
        AppTestSupport.press(details.findViewById(R.id.plot_details_view_3)); // 编辑信息
        ParcelsEditingActivity form = Robolectric.buildActivity(ParcelsEditingActivity.class,
                AppTestSupport.nextScreen(details)).setup().get();
        AppTestSupport.idle(500);
        ((TextView) form.findViewById(R.id.name_text)).setText("改名");
        AppTestSupport.press(form.findViewById(R.id.submit_btn));
        AppTestSupport.idle(1000);
        assertFalse(form.isFinishing());
        assertEquals("北坡地", AppTestSupport.farmApi().getFarmDetails(owner, plot).execute().body().getData().getName());
    }

    /** Opens the dropdown of a row of the identity dialog and presses the option that reads this word. */
    private static void pickOption(View row, String word) {
        AppTestSupport.press(row);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.RecycleView_identity_dialog_popupwindow);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < options.getChildCount(); i++) {
            if (AppTestSupport.word(options.getChildAt(i), word) != null) {
                AppTestSupport.press(options.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(word + " is not among the options");
    }
}
