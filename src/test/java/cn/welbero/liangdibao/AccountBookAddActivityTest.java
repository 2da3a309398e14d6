/*
 * Robolectric tests that drive the account book's list and add screens in the order a user taps
 * them, against a backend started before and stopped after each test. add() walks from a list
 * screen to the add screen and back, saving one entry, and returns the intent for the next list.
 * Calls can therefore chain. The failure tests cut one endpoint off, let the list's first load
 * fail, restore the endpoint, and then expect either a pull or a return to the screen to reload
 * the book.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Account book on a phone: an expense typed in the field labelled 种子 and an income, added from the book's list,
 * show in the list with their sums, also when the book's first load failed and the user pulls it or comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AccountBookAddActivityTest {

    @Before
    public void logIn() throws Exception {
        // Each test gets its own backend start and then logs in with the same account.
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13800138031");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Fills the book through the add screen, opened from the list's add button, and returns the list screen it opens. */
    static Intent add(Intent list, boolean expense, String amount) throws Exception {
        // setup runs create, start and resume, so the list has begun its first load before its add
        // button is checked.
        AccountBookListMenuActivity book = Robolectric.buildActivity(AccountBookListMenuActivity.class, list).setup().get();
        AppTestSupport.idle(500);
        // The word 添加 must be found within the add button's parent, where a user would read it.
        assertNotNull(AppTestSupport.word((View) book.addButton.getParent(), "添加"));
        AppTestSupport.press(book.addButton);
        AccountBookAddActivity add = Robolectric.buildActivity(AccountBookAddActivity.class, AppTestSupport.nextScreen(book)).setup().get();
        if (expense) {
            // The expense field is found by the label text R.string.expense1 rather than by id,
            // the way a user finds it.
            EditText seed = (EditText) AppTestSupport.labelled(add.getWindow().getDecorView(), add.getString(R.string.expense1));
            AppTestSupport.pressable(seed);
            seed.setText(amount);
        } else {
            // The income fields are used only after the income section has been pressed.
            AppTestSupport.press(add.findViewById(R.id.income_layout));
            AppTestSupport.pressable(add.findViewById(R.id.income_source));
            ((EditText) add.findViewById(R.id.income_source)).setText("交易收入");
            AppTestSupport.pressable(add.findViewById(R.id.income_amount));
            ((EditText) add.findViewById(R.id.income_amount)).setText(amount);
        }
        AppTestSupport.press(add.findViewById(R.id.submit_button));
        AppTestSupport.idle(1500);
        // A finished add screen shows the save round trip completed. The next started screen must
        // be the list again, and its intent is what add() returns.
        assertTrue("a saved entry closes the add screen", add.isFinishing());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountBookListMenuActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void incomeAndExpenseShowInTheListAndTheSumsAddUp() throws Exception {
        // Two chained adds: first an expense of 50, then an income of 200 named 交易收入.
        Intent list = add(new Intent(RuntimeEnvironment.getApplication(), AccountBookListMenuActivity.class), true, "50");
        list = add(list, false, "200");

        AccountBookListMenuActivity menu = Robolectric.buildActivity(AccountBookListMenuActivity.class, list).setup().get();
        AppTestSupport.idle(1500);
        RecyclerView recycler = menu.findViewById(R.id.account_book_menu_recycler);
        // Position 0 is the summary header, so the two entries sit at positions 1 and 2.
        assertEquals("a header and two entries", 3, recycler.getAdapter().getItemCount());
        Map<String, String> prices = new HashMap<>();
        // Rows are collected by name, so the test does not depend on which entry comes first.
        for (int i = 1; i < 3; i++) {
            RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(i);
            prices.put(((TextView) row.itemView.findViewById(R.id.item_name)).getText().toString(),
                    ((TextView) row.itemView.findViewById(R.id.item_price)).getText().toString());
        }
        assertEquals(200.0, Double.parseDouble(prices.get("交易收入")), 0.0);
        assertEquals(50.0, Double.parseDouble(prices.get(menu.getString(R.string.expense1))), 0.0);
        RecyclerView.ViewHolder header = recycler.findViewHolderForAdapterPosition(0);
        // With one income and one expense, the month and year totals are 200 and 50. They are
        // parsed as numbers, so both 200 and 200.0 pass.
        assertEquals(200.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_month_income)).getText().toString()), 0.0);
        assertEquals(50.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_month_pay)).getText().toString()), 0.0);
        assertEquals(200.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_year_income)).getText().toString()), 0.0);
        assertEquals(50.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_year_pay)).getText().toString()), 0.0);
    }

    @Test
    public void aPullAfterAFailedFirstLoadShowsTheBook() throws Exception {
        Intent list = add(new Intent(RuntimeEnvironment.getApplication(), AccountBookListMenuActivity.class), true, "50");
        // the book opens without a network, so its first load fails
        Runnable restore = AppTestSupport.offline("/api/liangdibao/getAccountBookListNew");
        AccountBookListMenuActivity menu = Robolectric.buildActivity(AccountBookListMenuActivity.class, list).setup().get();
        // Waiting for the loading view to disappear ensures the failed first load has ended before
        // the endpoint is restored.
        AppTestSupport.waitFor(() -> menu.loadingLayout.getVisibility() == View.GONE);
        restore.run();

        RecyclerView recycler = menu.findViewById(R.id.account_book_menu_recycler);
        AppTestSupport.pullDown(recycler);
        // Two items are the header and the single 50 expense saved by add(). Only the pull can
        // have brought them in.
        AppTestSupport.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
    }

    @Test
    public void comingBackAfterAFailedFirstLoadShowsTheBook() throws Exception {
        Intent list = add(new Intent(RuntimeEnvironment.getApplication(), AccountBookListMenuActivity.class), true, "50");
        Runnable restore = AppTestSupport.offline("/api/liangdibao/getAccountBookListNew");
        ActivityController<AccountBookListMenuActivity> opened = Robolectric.buildActivity(AccountBookListMenuActivity.class, list).setup();
        AppTestSupport.waitFor(() -> opened.get().loadingLayout.getVisibility() == View.GONE);
        restore.run();

        // the user leaves the app and comes back to the book
        opened.pause().stop().restart().start().resume();
        RecyclerView recycler = opened.get().findViewById(R.id.account_book_menu_recycler);
        // No pull is made here, so the pause-to-resume pass alone must reload the book.
        AppTestSupport.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
    }
}
