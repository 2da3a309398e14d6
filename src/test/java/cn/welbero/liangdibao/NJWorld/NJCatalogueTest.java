/*
 * Checks the machinery product list and a product page against a backend that the @Before seeds
 * with three products. Two are in category c1 and one in c2, and the c2 product has a picture
 * uploaded from a resource PNG. openList starts the list with a category_1_id extra, then settle
 * pumps the main looper while real time passes so server answers reach the screen. One test reads
 * the list, switches its sort through a popup and reads it again. The other opens a product page
 * and counts the view rows the backend recorded.
 */
package cn.welbero.liangdibao.NJWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The farm-machinery catalogue: products a run stores are listed by category, sorted as chosen, and views counted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NJCatalogueTest {

    @Before
    public void startBackend() throws Exception {
        // Starts the backend and puts its URL in the backend.url system property before any
        // activity is built.
        System.setProperty("backend.url", backend.Backend.start());
        // storeFile returns the stored file's address; p3's pic field carries it so that page has
        // a real picture to load.
        String picture = backend.Backend.storeFile("harvester.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable/ic_pin.png")), "image/png");
        backend.Backend.store("NJProducts", "["
                + "{\"id\":\"p1\",\"name\":\"旋耕机\",\"pic\":\"\",\"brand\":\"东方红\",\"brand_id\":\"b1\",\"category\":\"耕整地\","
                + "\"category_1_id\":\"c1\",\"category_2_id\":\"c11\",\"factory\":\"一拖\",\"basic\":\"功率|80马力\",\"subsidy\":\"\","
                + "\"dec\":\"<p>旋耕</p>\",\"date\":\"2024-01-05\"},"
                + "{\"id\":\"p2\",\"name\":\"深松机\",\"pic\":\"\",\"brand\":\"雷沃\",\"brand_id\":\"b2\",\"category\":\"耕整地\","
                + "\"category_1_id\":\"c1\",\"category_2_id\":\"c12\",\"factory\":\"潍柴\",\"basic\":\"\",\"subsidy\":\"\","
                + "\"dec\":\"\",\"date\":\"2024-03-09\"},"
                + "{\"id\":\"p3\",\"name\":\"收割机\",\"pic\":\"" + picture + "\",\"brand\":\"雷沃\",\"brand_id\":\"b2\",\"category\":\"收获\","
                + "\"category_1_id\":\"c2\",\"category_2_id\":\"c21\",\"factory\":\"潍柴\",\"basic\":\"\",\"subsidy\":\"\","
                + "\"dec\":\"\",\"date\":\"2024-02-01\"}]");
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    /**
     * Fifteen rounds of a 20 ms real sleep followed by 200 ms of looper time. That gives about 0.3
     * s for network threads to answer and 3 s of main-looper time for posted callbacks to run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static NJProductListActivity openList(String category1Id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NJProductListActivity.class);
        intent.putExtra("category_1_id", category1Id);
        NJProductListActivity activity = Robolectric.buildActivity(NJProductListActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void listShowsTheCategorysProductsAndSortsNewestFirst() throws Exception {
        NJProductListActivity activity = openList("c1");
        // p3 belongs to c2, so only p1 and p2 come back, with 旋耕机 first in the default order.
        assertEquals("only the products of the category", 2, activity.products.size());
        assertEquals("旋耕机", activity.products.get(0).getName());

        AppTestSupport.press(activity.findViewById(R.id.norder_layout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the sort choices show", popup);
        RecyclerView choices = popup.getContentView().findViewById(R.id.subcategory_recycler_view);
        // Idling lays out the popup's list so its row 1 can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the 最新发布 choice, per the assertion below; p2 carries the later date, so 深松机
        // moves to the top.
        AppTestSupport.press(choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nj_product_category_tv));
        settle();

        assertEquals(2, activity.products.size());
        assertEquals("最新发布 puts the newest first", "深松机", activity.products.get(0).getName());
    }

    @Test
    public void productPageCountsItsView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NJProductActivity.class);
        intent.putExtra("id", "p3");
        NJProductActivity activity = Robolectric.buildActivity(NJProductActivity.class, intent).setup().get();
        settle();

        // Opening p3's page records exactly one view row for p3 and none for p1. A source width
        // above zero shows the picture was decoded.
        assertEquals(1, backend.Backend.data().where("nj_product_views", "product_id", "p3").size());
        assertTrue("the product's picture shows", activity.pinView.getSWidth() > 0);
        assertEquals(0, backend.Backend.data().where("nj_product_views", "product_id", "p1").size());
    }
}
