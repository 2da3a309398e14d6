/*
 * Drives the subsidy search screen against the test backend, which is started before each test and
 * stopped after it. setUp stores a two-region list under the getSubsidy2021 key. The test picks
 * the second region from the region dialog and then opens the scope dialog.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Subsidy lookup: a region picked from the server's list reads its shipped catalogue asset, and the scope picker opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SubsidyRegionAssetTest {

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        // AppCompat views inflated by the screen and its dialogs need an AppCompat theme on the
        // application.
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The region and pinyin arrays are parallel, so index 1 pairs 内蒙古 with neimeng; that is
        // the row the test picks.
        Backend.store("getSubsidy2021", "{\"year\": [\"2021\"], \"region\": [\"江西\", \"内蒙古\"], \"pinyin\": [\"jiangxi\", \"neimeng\"]}");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aPickedRegionOpensTheScopePicker() throws Exception {
        SubsidyNewActivity search = SubsidyNewActivityTest.openFromTools();
        AppTestSupport.pressable(search.findViewById(R.id.fragment_subsidy_region_btn)).performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) AppTestSupport.pressable(regions.findViewById(R.id.dialog_address2_recyclerview));
        // Child 1 is the second row, so the text view must show the region the user picked rather
        // than the first one listed.
        AppTestSupport.pressable(list.getChildAt(1)).performClick();
        assertEquals("内蒙古", search.regionTextView.getText().toString());

        AppTestSupport.pressable(search.findViewById(R.id.fragment_subsidy_region_scope_btn)).performClick();
        Dialog scope = ShadowDialog.getLatestDialog();
        // assertNotSame proves the scope button opened a dialog of its own instead of leaving the
        // region dialog as the latest one.
        assertNotSame(regions, scope);
        assertTrue(scope.isShowing());
    }
}
