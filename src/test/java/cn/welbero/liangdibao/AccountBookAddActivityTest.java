package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Account book: an expense and an income typed in AccountBookAddActivity show in the book's list with their sums. */
@RunWith(RobolectricTestRunner.class)
public class AccountBookAddActivityTest {

    @Before
    public void logIn() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13800138031");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Fills the book through the add screen and returns the list screen it opens. */
    static Intent add(boolean expense, String amount) throws Exception {
        AccountBookAddActivity add = Robolectric.buildActivity(AccountBookAddActivity.class).setup().get();
        if (expense) {
            ((EditText) add.findViewById(R.id.expense1_amount)).setText(amount);
        } else {
            add.findViewById(R.id.income_layout).performClick();
            ((EditText) add.findViewById(R.id.income_source)).setText("交易收入");
            ((EditText) add.findViewById(R.id.income_amount)).setText(amount);
        }
        add.findViewById(R.id.submit_button).performClick();
        AppTestSupport.idle(1500);
        assertTrue("a saved entry closes the add screen", add.isFinishing());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountBookListMenuActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void incomeAndExpenseShowInTheListAndTheSumsAddUp() throws Exception {
        add(true, "50");
        Intent list = add(false, "200");

        AccountBookListMenuActivity menu = Robolectric.buildActivity(AccountBookListMenuActivity.class, list).setup().get();
        AppTestSupport.idle(1500);
        RecyclerView recycler = menu.findViewById(R.id.account_book_menu_recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 4000);
        assertEquals("a header and two entries", 3, recycler.getAdapter().getItemCount());
        Map<String, String> prices = new HashMap<>();
        for (int i = 1; i < 3; i++) {
            RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(i);
            prices.put(((TextView) row.itemView.findViewById(R.id.item_name)).getText().toString(),
                    ((TextView) row.itemView.findViewById(R.id.item_price)).getText().toString());
        }
        assertEquals(200.0, Double.parseDouble(prices.get("交易收入")), 0.0);
        assertEquals(50.0, Double.parseDouble(prices.get(menu.getString(R.string.expense1))), 0.0);
        RecyclerView.ViewHolder header = recycler.findViewHolderForAdapterPosition(0);
        assertEquals(200.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_month_income)).getText().toString()), 0.0);
        assertEquals(50.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_month_pay)).getText().toString()), 0.0);
        assertEquals(200.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_year_income)).getText().toString()), 0.0);
        assertEquals(50.0, Double.parseDouble(((TextView) header.itemView.findViewById(R.id.current_year_pay)).getText().toString()), 0.0);
    }
}
