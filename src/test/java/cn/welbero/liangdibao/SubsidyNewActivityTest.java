/*
 * Runs the subsidy search and its result screen against a local backend seeded with a region list
 * and three machine records. pickRegion() and pickMachine() drive the search screen through its
 * dialog and three lists. Confirm records an Intent that the tests turn into
 * SubsidyDetailsNewActivity, whose request they wait on by polling its fields. Other tests check
 * the refusal toasts and check that a failed request, set up with failing() and always undone with
 * its Runnable, leaves each screen open and empty.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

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
 * Subsidy lookup (Tools "补贴"): pick the purchase region, the machine from the region's shipped machine catalogue
 * (category, sub-category, item), factory and model; SubsidyDetailsNewActivity lists the matching subsidies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SubsidyNewActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        // The AppCompat theme is set on the application before any activity here is built.
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Region list: one year and two regions with pinyin matched by index, so region position 0
        // is 湖南 and position 1 is 湖北.
        Backend.store("getSubsidy2021", "{\"year\": [\"2021\"], \"region\": [\"湖南\", \"湖北\"], \"pinyin\": [\"hunan\", \"hubei\"]}");
        // 湖南 has a 旋耕机 and a 深松机; 湖北 has only a 旋耕机 (subsidy 3000). A 湖北 深松机 search therefore
        // finds nothing, and a 湖南 旋耕机 search finds only id 11.
        Backend.store("getSubsidyInfoByMachine2021", "["
                + "{\"id\": \"11\", \"region\": \"湖南\", \"product_name\": \"旋耕机\", \"factory\": \"田丰农机\","
                + " \"purchase_model\": \"1GQN-200\", \"distributor\": \"长沙农机站\", \"sales_price\": \"12000\", \"subsidy\": \"3200\"},"
                + "{\"id\": \"12\", \"region\": \"湖南\", \"product_name\": \"深松机\", \"factory\": \"田丰农机\","
                + " \"purchase_model\": \"1S-230\", \"distributor\": \"长沙农机站\", \"sales_price\": \"9000\", \"subsidy\": \"2100\"},"
                + "{\"id\": \"13\", \"region\": \"湖北\", \"product_name\": \"旋耕机\", \"factory\": \"田丰农机\","
                + " \"purchase_model\": \"1GQN-200\", \"distributor\": \"武汉农机站\", \"sales_price\": \"12000\", \"subsidy\": \"3000\"}]");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    static SubsidyNewActivity openFromTools() throws InterruptedException {
        SubsidyNewActivity activity = Robolectric.buildActivity(SubsidyNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubsidyNewActivity.class)).setup().get();
        // Waits up to 40 × 100 ms for the region names, but returns even if they never arrive, so
        // callers must not assume a filled list.
        for (int i = 0; i < 40 && activity.regionNames.isEmpty(); i++) {
            AppTestSupport.idle(100);
        }
        return activity;
    }

    static void clickRow(RecyclerView list, int position) {
        // Idles so that the RecyclerView lays out its rows first. getChildAt counts laid-out
        // children, which match adapter positions only while the list is unscrolled.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.press(list.getChildAt(position));
    }

    static void pickRegion(SubsidyNewActivity activity, int position) {
        AppTestSupport.press(AppTestSupport.word(activity.getWindow().getDecorView(), "购机地区"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.dialog_address2_recyclerview), position);
    }

    /** The machine from the region's catalogue (the asset the region pick read): category, sub-category, item. */
    static void pickMachine(SubsidyNewActivity activity, int category, int subCategory, int item) {
        AppTestSupport.press(AppTestSupport.word(activity.getWindow().getDecorView(), "机具范围"));
        // The clicks go in order: after each pick, the next list is expected to hold the choices
        // under the row just picked.
        clickRow(activity.provinceList, category);
        clickRow(activity.cityList, subCategory);
        clickRow(activity.countyList, item);
    }

    @Test
    public void machineSearchShowsItsSubsidyAmount() throws Exception {
        SubsidyNewActivity search = openFromTools();
        pickRegion(search, 0);
        assertEquals("湖南", search.regionTextView.getText().toString());
        // In the 湖南 catalogue, category 0, sub-category 0 and item 2 give 旋耕机, as the next
        // assertion confirms.
        pickMachine(search, 0, 0, 2);
        assertEquals("耕整地机械 耕地机械 旋耕机", search.scopeTextView.getText().toString());
        ((EditText) search.findViewById(R.id.factory_input)).setText("田丰农机");
        AppTestSupport.press(AppTestSupport.word(search.getWindow().getDecorView(), "确认"));
        Intent intent = AppTestSupport.nextScreen(search);
        assertEquals(SubsidyDetailsNewActivity.class.getName(), intent.getComponent().getClassName());

        SubsidyDetailsNewActivity details = Robolectric.buildActivity(SubsidyDetailsNewActivity.class, intent).setup().get();
        // Polls until the details screen has set its adapter, for at most about 4 s.
        for (int i = 0; i < 40 && details.adapter == null; i++) {
            AppTestSupport.idle(100);
        }
        // one machine found (and the end marker); its amount and price shown
        assertEquals(2, details.details.size());
        RecyclerView list = details.recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        // The first child with a subsidy_text view is the machine row; the end row has none.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.subsidy_text) != null) {
                row = child;
            }
        }
        // 3200 is record 11's subsidy, which tells it apart from 湖北's 3000.
        assertEquals("3200", ((TextView) row.findViewById(R.id.subsidy_text)).getText().toString());
        assertEquals("1GQN-200", ((TextView) row.findViewById(R.id.model_text)).getText().toString());
        // each value beside its label in the machine's row; the end marker's row shows only its notice
        assertEquals("3200", ((TextView) AppTestSupport.labelled(row, "补贴")).getText().toString());
        View end = null;
        // Keeps the last child carrying the end notice.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.word(list.getChildAt(i), "没有更多了") != null) {
                end = list.getChildAt(i);
            }
        }
        assertNotNull("the end row says that no more results follow", end);
        assertNull(AppTestSupport.word(end, "补贴"));
    }

    @Test
    public void searchWithoutRegionOrMachineIsRefusedWithTheAppsMessages() throws Exception {
        SubsidyNewActivity search = openFromTools();
        // Pressing the scope button before any region is picked only shows a toast.
        AppTestSupport.press(search.findViewById(R.id.fragment_subsidy_region_scope_btn));
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        // Confirm checks the region first and the machine scope second, so the two toasts come in
        // this order.
        AppTestSupport.press(search.findViewById(R.id.activity_subsidy_detail_confirm));
        assertEquals("请选择您购机的地区", ShadowToast.getTextOfLatestToast());
        pickRegion(search, 0);
        AppTestSupport.press(search.findViewById(R.id.activity_subsidy_detail_confirm));
        assertEquals("请选择补贴机具范围", ShadowToast.getTextOfLatestToast());
        // None of the refused presses started a screen.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aMachineWithNoSubsidyInTheRegionShowsTheEmptyView() throws Exception {
        SubsidyNewActivity search = openFromTools();
        pickRegion(search, 1);
        // Item 3 is 深松机, which 湖北 has no record for.
        pickMachine(search, 0, 0, 3);
        assertEquals("耕整地机械 耕地机械 深松机", search.scopeTextView.getText().toString());
        AppTestSupport.press(search.findViewById(R.id.activity_subsidy_detail_confirm));
        SubsidyDetailsNewActivity details = Robolectric.buildActivity(SubsidyDetailsNewActivity.class,
                AppTestSupport.nextScreen(search)).setup().get();
        // Waits for the loading view to hide, up to about 4 s, before the empty view is checked.
        for (int i = 0; i < 40 && details.loadingLayout.getVisibility() == View.VISIBLE; i++) {
            AppTestSupport.idle(100);
        }
        assertEquals(View.VISIBLE, details.emptyLayout.getVisibility());
        assertNotNull(AppTestSupport.word(details.emptyLayout, "暂无数据"));
        assertEquals(0, details.details.size());
    }

    @Test
    public void aServerErrorOnTheRegionListLeavesTheSearchOpen() throws Exception {
        // Makes this path fail until restore runs; finally runs it even when an assertion fails,
        // so the other tests are unaffected.
        Runnable restore = AppTestSupport.failing("/api/liangdibao/getSubsidy2021");
        try {
            SubsidyNewActivity search = Robolectric.buildActivity(SubsidyNewActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SubsidyNewActivity.class)).setup().get();
            // A fixed wait instead of polling, since the region names are expected to stay empty.
            AppTestSupport.idle(1000);
            assertFalse(search.isFinishing());
            assertEquals(0, search.regionNames.size());
        } finally {
            restore.run();
        }
    }

    @Test
    public void aServerErrorOnTheSearchLeavesTheDetailsOpen() throws Exception {
        SubsidyNewActivity search = openFromTools();
        pickRegion(search, 0);
        pickMachine(search, 0, 0, 2);
        AppTestSupport.press(search.findViewById(R.id.activity_subsidy_detail_confirm));
        // Set after confirm because the request is sent by the details screen built inside the
        // try; confirm only records its Intent.
        Runnable restore = AppTestSupport.failing("/api/liangdibao/getSubsidyInfoByMachine2021");
        try {
            SubsidyDetailsNewActivity details = Robolectric.buildActivity(SubsidyDetailsNewActivity.class,
                    AppTestSupport.nextScreen(search)).setup().get();
            AppTestSupport.idle(1000);
            assertFalse(details.isFinishing());
            assertEquals(0, details.details.size());
        } finally {
            restore.run();
        }
    }
}
