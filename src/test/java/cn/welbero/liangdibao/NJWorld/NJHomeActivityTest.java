/*
 * Checks the catalogue's home page, its handling of server errors, and the brand page, against a
 * backend that the @Before seeds with three products, two categories, two brands and one banner.
 * Tests build NJHomeActivity directly, idle 800 ms for its requests, then read its lists. The
 * helper row scrolls a list and returns the row bound there, and listOpenedBy taps a tile, builds
 * the product list that tile started and returns that list's product names in order. The error
 * test makes each home endpoint fail and undoes this in finally, through the Runnables that
 * failing returns.
 */
package cn.welbero.liangdibao.NJWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The catalogue's home page (NJHomeActivity, opened by class name from a server banner): the stored products show,
 * and the category and brand tiles open the lists of that category's and that brand's products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NJHomeActivityTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
        // The products take the same shape as in the catalogue test, without the basic, subsidy
        // and dec fields.
        Backend.store("NJProducts", "["
                + "{\"id\":\"p1\",\"name\":\"旋耕机\",\"pic\":\"\",\"brand\":\"东方红\",\"brand_id\":\"b1\",\"category\":\"耕整地\","
                + "\"category_1_id\":\"c1\",\"category_2_id\":\"c11\",\"factory\":\"一拖\",\"date\":\"2024-01-05\"},"
                + "{\"id\":\"p2\",\"name\":\"深松机\",\"pic\":\"\",\"brand\":\"雷沃\",\"brand_id\":\"b2\",\"category\":\"耕整地\","
                + "\"category_1_id\":\"c1\",\"category_2_id\":\"c12\",\"factory\":\"潍柴\",\"date\":\"2024-03-09\"},"
                + "{\"id\":\"p3\",\"name\":\"收割机\",\"pic\":\"\",\"brand\":\"雷沃\",\"brand_id\":\"b2\",\"category\":\"收获\","
                + "\"category_1_id\":\"c2\",\"category_2_id\":\"c21\",\"factory\":\"潍柴\",\"date\":\"2024-02-01\"}]");
        // Two level-one categories; the home page adds 全部 to make the three that the test counts.
        Backend.store("getNJProductCategoryHome", "[{\"id\":\"c1\",\"name\":\"耕整地\",\"level\":\"1\",\"sort\":\"1\"},"
                + "{\"id\":\"c2\",\"name\":\"收获\",\"level\":\"1\",\"sort\":\"2\"}]");
        // Brands with empty pic fields. The field first holds the initial that the brand page
        // groups them under.
        Backend.store("NJBrands", "[{\"id\":\"b1\",\"name\":\"东方红\",\"pic\":\"\",\"first\":\"D\"},"
                + "{\"id\":\"b2\",\"name\":\"雷沃\",\"pic\":\"\",\"first\":\"L\"}]");
        // the server's banner over the page
        Backend.store("getNJHomeTopAd", "[{\"value\":\"\",\"type\":1,\"image\":\"/banner/1.png\"}]");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Row "position" of a list as the screen lays it out, the list scrolled to it. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idling before the scroll lets pending layout finish, and idling after it binds the row.
        // Unlike MyFarmActivityTest.row, this returns null instead of failing when no row is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps a tile of the home page and opens the product list it starts; returns the names listed. */
    private static List<String> listOpenedBy(NJHomeActivity home, RecyclerView tiles, int position) throws Exception {
        AppTestSupport.press(row(tiles, position).itemView);
        // getNextStartedActivity removes the intent it returns, so each call here sees only the
        // start caused by its own tap.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NJProductListActivity.class.getName(), started.getComponent().getClassName());
        NJProductListActivity list = Robolectric.buildActivity(NJProductListActivity.class, started).setup().get();
        // 800 ms lets the list's request answer before products is read.
        AppTestSupport.idle(800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.products.size(); i++) {
            names.add(list.products.get(i).getName());
        }
        return names;
    }

    @Test
    public void storedProductsShowUnderTheirCategoryAndBrand() throws Exception {
        NJHomeActivity home = Robolectric.buildActivity(NJHomeActivity.class).setup().get();
        AppTestSupport.idle(800);

        assertEquals(3, home.products.size());
        // the product list takes all its rows inside the page's scroll view
        assertEquals(home.productRecycler.getHeight(), 3 * row(home.productRecycler, 0).itemView.getHeight());
        assertEquals("收割机", ((TextView) row(home.productRecycler, 2).itemView
                .findViewById(R.id.recycleProductNameTextView)).getText().toString());
        assertEquals("the two stored categories and 全部", 3, home.categories.size());
        assertEquals("收获", ((TextView) row(home.categoryRecycler, 1).itemView
                .findViewById(R.id.home_category_text)).getText().toString());

        // Category tile 0 lists p1 and p2, the c1 products. Brand tile 1 lists p2 and p3, the b2
        // products, in stored order.
        assertEquals(List.of("旋耕机", "深松机"), listOpenedBy(home, home.categoryRecycler, 0));
        assertEquals(List.of("深松机", "收割机"), listOpenedBy(home, home.brandRecycler, 1));

        AppTestSupport.press(row(home.productRecycler, 2).itemView);
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(NJProductActivity.class.getName(), product.getComponent().getClassName());
        // The product page gets the product's id as the id extra.
        assertEquals("p3", product.getStringExtra("id"));
    }

    @Test
    public void theHomePageStaysWhenItsServerAnswersWithAnError() throws Exception {
        // Every endpoint the home page loads from, each made to answer with an error.
        String[] paths = {"/api/liangdibao/getNJProductBrandHome", "/api_v2/measure/getNJProductCategoryHome",
                "/api_v2/measure/getNJProductHome", "/api_v2/measure/getNJHomeTopAd"};
        List<Runnable> restore = new ArrayList<>();
        for (String path : paths) {
            // the server fails on the request: an HTTP 500
            restore.add(AppTestSupport.failing(path));
        }
        try {
            NJHomeActivity home = Robolectric.buildActivity(NJHomeActivity.class).setup().get();
            AppTestSupport.idle(800);
            assertFalse(home.isFinishing());
            // With every request failing, no product is listed and the page stays open.
            assertEquals(0, home.products.size());
        } finally {
            restore.forEach(Runnable::run);
        }
    }

    @Test
    public void theBrandPageMarksTheChosenInitial() throws Exception {
        // brands whose logos the server no longer holds
        Backend.store("NJBrands", "[{\"id\":\"b1\",\"name\":\"东方红\",\"pic\":\"https://measure.e-agri.cn/upload/b1.png\",\"first\":\"D\"},"
                + "{\"id\":\"b2\",\"name\":\"雷沃\",\"pic\":\"https://measure.e-agri.cn/upload/b2.png\",\"first\":\"L\"}]");
        NJHomeActivity home = Robolectric.buildActivity(NJHomeActivity.class).setup().get();
        AppTestSupport.idle(800);
        AppTestSupport.press(home.brandButton);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NJProductBrandActivity.class.getName(), started.getComponent().getClassName());
        NJProductBrandActivity brands = Robolectric.buildActivity(NJProductBrandActivity.class, started).setup().get();
        AppTestSupport.idle(800);

        // Rows are looked up again after the press, since the adapter may rebind them.
        AppTestSupport.press(row(brands.brandRecyclerView, 1).itemView.findViewById(R.id.recycleViewBrandText));
        TextView chosen = row(brands.brandRecyclerView, 1).itemView.findViewById(R.id.recycleViewBrandText);
        TextView other = row(brands.brandRecyclerView, 0).itemView.findViewById(R.id.recycleViewBrandText);
        assertEquals("L", chosen.getText().toString());
        // The tapped initial L alone takes the highlight colour, while row 0 keeps the plain one.
        assertEquals(0xFF195EE1, chosen.getCurrentTextColor());
        assertEquals(0xFF333333, other.getCurrentTextColor());
    }

    @Test
    public void theBrandPageListsBrandsWithoutALogo() throws Exception {
        NJHomeActivity home = Robolectric.buildActivity(NJHomeActivity.class).setup().get();
        AppTestSupport.idle(800);
        AppTestSupport.press(home.brandButton);
        NJProductBrandActivity brands = Robolectric.buildActivity(NJProductBrandActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.idle(800);

        // The second child the brand list has laid out, read without scrolling, must be pressable
        // and show initial L.
        TextView second = brands.brandListView.getChildAt(1).findViewById(R.id.title_Tv);
        AppTestSupport.pressable(second);
        assertEquals("L", second.getText().toString());
    }
}
