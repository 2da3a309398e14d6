/*
 * Each test builds AccountBookAddActivity directly, types amounts with setText, and presses
 * submit. It then checks the latest toast, whether submit is clickable, or whether the screen is
 * finishing. Waits are bounded loops of idle(100), up to 60 rounds for a save and 30 for a
 * refusal, so a hang fails an assertion instead of blocking. The tests that save log in with an
 * account of their own; the last test writes an unknown token instead.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The account book's submit rules (AccountBookAddActivity with RecordSubmitter): every filled category is one save,
 * and the screen closes only when all of them are saved; amounts outside (0, 100000000] and a nameless income are
 * refused; a save the server refuses leaves the screen open with submit enabled again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AccountBookSubmitTest {

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        // Set on the application before any activity in these tests is built.
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /**
     * Text goes straight in with setText, without focusing or tapping the field first.
     */
    static void type(AccountBookAddActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list's row at "position", scrolled to as a user would. */
    static View row(RecyclerView list, int position) {
        // Scrolling first matters, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        list.scrollToPosition(position);
        AppTestSupport.pressable(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void twoExpensesInOneSubmitAreBothSavedAndAddedUp() throws Exception {
        AppTestSupport.logIn("13800138022");
        AccountBookAddActivity add = Robolectric.buildActivity(AccountBookAddActivity.class).setup().get();
        type(add, R.id.expense1_amount, "80");
        type(add, R.id.expense2_amount, "45.5");
        AppTestSupport.press(add.findViewById(R.id.submit_button));
        // Polls up to 60 × 100 ms for the screen to finish, which happens only once both saves are
        // done.
        for (int i = 0; i < 60 && !add.isFinishing(); i++) {
            AppTestSupport.idle(100);
        }
        assertTrue(add.isFinishing());

        AccountBookListMenuActivity book = Robolectric.buildActivity(AccountBookListMenuActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.account_book_menu_recycler);
        // Waits until the adapter exists and holds the header plus both entries.
        for (int i = 0; i < 60 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            AppTestSupport.idle(100);
        }
        assertEquals("a header and two entries", 3, list.getAdapter().getItemCount());
        View header = row(list, 0);
        // 80 + 45.5 = 125.5 for both the month and the year. There is no income, which shows as 0.
        assertEquals("125.5", text(header, R.id.current_month_pay));
        assertEquals("125.5", text(header, R.id.current_year_pay));
        assertEquals("0", text(header, R.id.current_month_income));
        List<String> entries = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            View row = row(list, i);
            entries.add(text(row, R.id.item_name) + " " + text(row, R.id.item_price));
        }
        // Pairs are matched in any order, so 45.5 must keep its decimal and 80 must show without
        // one.
        assertTrue(entries.toString(), entries.contains("种子 80"));
        assertTrue(entries.toString(), entries.contains("化肥 45.5"));
    }

    @Test
    public void badAmountsAndANamelessIncomeAreRefused() throws Exception {
        AppTestSupport.logIn("13800138023");
        AccountBookAddActivity add = Robolectric.buildActivity(AccountBookAddActivity.class).setup().get();
        // An amount of 0 falls outside (0, 100000000]. The toast names the category, and submit
        // stays clickable.
        type(add, R.id.expense1_amount, "0");
        AppTestSupport.press(add.findViewById(R.id.submit_button));
        assertEquals("种子请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.submit_button).isClickable());

        // An income with an amount but no source is refused with the title message.
        AppTestSupport.press(add.findViewById(R.id.income_layout));
        type(add, R.id.income_amount, "100");
        AppTestSupport.press(add.findViewById(R.id.submit_button));
        assertEquals("自定义标题不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.submit_button).isClickable());
        // The screen must still be open after a short idle.
        AppTestSupport.idle(300);
        assertFalse(add.isFinishing());
    }

    @Test
    public void anIncomeTypedWithASecondDecimalPointIsSavedWithOne() throws Exception {
        AppTestSupport.logIn("13800138024");
        AccountBookAddActivity add = Robolectric.buildActivity(AccountBookAddActivity.class).setup().get();
        AppTestSupport.press(add.findViewById(R.id.income_layout));
        type(add, R.id.income_source, "交易收入");
        // The second decimal point is dropped as it is typed, so the field already holds 12.5
        // before submit.
        type(add, R.id.income_amount, "12.5.5");
        assertEquals("12.5", text(add.getWindow().getDecorView(), R.id.income_amount));
        AppTestSupport.press(add.findViewById(R.id.submit_button));
        for (int i = 0; i < 60 && !add.isFinishing(); i++) {
            AppTestSupport.idle(100);
        }
        assertTrue(add.isFinishing());
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheScreenOpen() throws Exception {
        // No login here: an unknown token in the measurement store makes the server refuse the
        // save.
        MMKV.mmkvWithID("measurement").encode("api_token", "no-such-token");
        AccountBookAddActivity add = Robolectric.buildActivity(AccountBookAddActivity.class).setup().get();
        type(add, R.id.expense3_amount, "30");
        AppTestSupport.press(add.findViewById(R.id.submit_button));
        // Submit is disabled at once while the save is in flight.
        assertFalse(add.findViewById(R.id.submit_button).isClickable());
        // Allows up to 3 s for the refusal to come back and re-enable submit.
        for (int i = 0; i < 30 && !add.findViewById(R.id.submit_button).isClickable(); i++) {
            AppTestSupport.idle(100);
        }
        assertTrue(add.findViewById(R.id.submit_button).isClickable());
        assertFalse(add.isFinishing());
    }
}
