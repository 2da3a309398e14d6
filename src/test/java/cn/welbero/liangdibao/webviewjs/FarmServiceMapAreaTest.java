/*
 * Checks that the team map shows a plot's area in mu, both in the summary total and in the detail
 * line of a tapped plot. The test keeps a plot for a team on the backend, opens the hub, presses
 * its map tab and then builds the map screen from the intent the hub started. It waits for the
 * summary to load before it taps the plot.
 */
package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.amap.api.maps.model.LatLng;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;
import cn.welbero.liangdibao.farmService.FarmServiceTaskStatisticsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The team map (the hub's map tab, FarmServiceMapActivity): plot areas, kept in square metres, shown in mu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceMapAreaTest {

    /**
     * The backend is started before each test and stopped after it, so each test talks to it only
     * while that test runs.
     */
    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void theMapShowsTheTeamsPlotAreasInMu() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139061", "八队");
        // 13340 square metres: 20.01 mu
        FarmServiceScreens.keepTeamPlot(token, "南坡地", "13340", "462", "赵六", "大豆", "13900139069");

        FarmServiceTaskStatisticsListActivity hub = openHub();
        AppTestSupport.press(hub.findViewById(R.id.map_tab));
        // Pressing the tab only records a start request on the hub, so the test builds
        // FarmServiceMapActivity from the hub's next started intent and runs it through setup
        // itself.
        FarmServiceMapActivity map = Robolectric.buildActivity(FarmServiceMapActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        TextView summary = map.findViewById(R.id.farm_service_map_summary);
        // The summary fills in only after the plots load, so the test polls for the total rather
        // than reading it at once.
        AppTestSupport.waitFor(() -> summary.getText().toString().contains("共 20.01 亩"));

        // A tap at this point selects the kept plot, and the detail line then joins its name,
        // area, crop and owner.
        FarmServiceTaskTest.tapMap(map.mapView, map.aMap, new LatLng(39.903, 116.407));
        TextView detail = map.findViewById(R.id.farm_service_map_detail);
        assertEquals("南坡地  20.01 亩  大豆  地主：赵六", detail.getText().toString());
    }
}
