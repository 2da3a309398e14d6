/*
 * Tests the poll screen reached from Tools against the local backend. setUp seeds one open poll
 * with two options and logs a user in, and openFromTools waits for the poll list to get its
 * adapter. The row helpers scroll a RecyclerView to a position and drain the main looper so a view
 * holder exists; option nests this inside a poll row. The tests cover the one-vote rule on the
 * screen and on the server, the rollback of a vote or like that fails, and an ended poll that
 * shows its counts but opens no dialog.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Polls (Tools "投票"): a user's vote for an option is counted once; the poll then shows the counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VoteActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // An AppCompat theme is set on the application so AppCompat views and dialogs can inflate
        // under Robolectric.
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // The seeded poll ends in the far future, so it is open. Its options 71 and 72 back option
        // rows 0 and 1.
        Backend.store("getVotes", "[{\"vote_id\": \"7\", \"title\": \"最受欢迎的农机\", \"is_top\": \"2\", \"end\": \"2999-12-31\","
                + " \"options\": [{\"vote_option_id\": \"71\", \"title\": \"旋耕机\"}, {\"vote_option_id\": \"72\", \"title\": \"插秧机\"}]}]");
        AppTestSupport.logIn("13800138041");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    static VoteActivity openFromTools() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteActivity.class);
        intent.putExtra("intent", "Tool");
        VoteActivity activity = Robolectric.buildActivity(VoteActivity.class, intent).setup().get();
        RecyclerView polls = activity.findViewById(R.id.recycler_votes_list);
        // Waits up to 40 rounds of 100 ms, about four seconds, for the list's adapter. If none
        // arrives the activity is still returned, and the later row lookup fails.
        for (int i = 0; i < 40 && polls.getAdapter() == null; i++) {
            AppTestSupport.idle(100);
        }
        return activity;
    }

    /** The row at "position" of the list, the list scrolled to it as a user scrolls. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. Draining the
        // main looper after scrolling runs the layout, so itemView can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View poll(VoteActivity activity) {
        return row(activity.findViewById(R.id.recycler_votes_list), 0);
    }

    static View option(View poll, int position) {
        return row(poll.findViewById(R.id.vote_option), position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aVoteIsCountedOnce() throws Exception {
        VoteActivity votes = openFromTools();
        View poll = poll(votes);
        assertEquals("最受欢迎的农机", text(poll, R.id.vote_title));
        assertEquals("0人参与", text(poll, R.id.participation_times));
        AppTestSupport.press(option(poll, 0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("最受欢迎的农机\n已选择:旋耕机", text(confirm.getWindow().getDecorView(), R.id.text_dialog_content));
        AppTestSupport.press(confirm.findViewById(R.id.text_dialog_comfirm));
        assertEquals("1人参与", text(poll, R.id.participation_times));
        // Gives the vote request time to reach the server before the second pick and the fresh
        // visit read its result.
        AppTestSupport.idle(1500);

        // a second pick, on this screen or on the next visit, opens no vote
        AppTestSupport.press(option(poll, 1));
        // The latest dialog is still the first confirmation, so the second press opened no new
        // one.
        assertSame(confirm, ShadowDialog.getLatestDialog());
        VoteActivity again = openFromTools();
        View pollAgain = poll(again);
        assertEquals("1人参与", text(pollAgain, R.id.participation_times));
        assertEquals("1", text(option(pollAgain, 0), R.id.text_option_progress));
        assertEquals("0", text(option(pollAgain, 1), R.id.text_option_progress));
        AppTestSupport.press(option(pollAgain, 1));
        assertSame(confirm, ShadowDialog.getLatestDialog());

        // the server keeps the one vote and refuses another
        String token = MMKV.mmkvWithID("measurement").decodeString("api_token", "");
        // Code 2 from setVote for option 72 is the server's refusal, and the poll total stays "1".
        assertEquals(2, AppTestSupport.farmApi().setVote(token, "7", "72").execute().body().getCode());
        assertEquals("1", AppTestSupport.farmApi().getVotes(token).execute().body().getData().get(0).getNumber());
    }

    @Test
    public void aVoteThatFailsOnTheNetworkIsTakenBackAndCanBeCastAgain() throws Exception {
        View poll = poll(openFromTools());
        AppTestSupport.press(option(poll, 0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the connection drops on the vote
        Runnable restore = AppTestSupport.offline("/api/liangdibao/setVote");
        try {
            AppTestSupport.press(confirm.findViewById(R.id.text_dialog_comfirm));
            AppTestSupport.idle(1000);
        } finally {
            restore.run();
        }
        assertEquals("投票失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("the vote the server never took is taken back", "0人参与", text(poll, R.id.participation_times));
        assertEquals(View.GONE, option(poll, 0).findViewById(R.id.text_option_progress).getVisibility());
        // the user votes again, and this time it counts
        AppTestSupport.press(option(poll, 0));
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog object shows that the rolled-back poll accepts a fresh pick.
        assertNotSame(confirm, again);
        AppTestSupport.press(again.findViewById(R.id.text_dialog_comfirm));
        AppTestSupport.idle(1500);
        String token = MMKV.mmkvWithID("measurement").decodeString("api_token", "");
        assertEquals("1", AppTestSupport.farmApi().getVotes(token).execute().body().getData().get(0).getOptions().get(0).getNumber());
    }

    @Test
    public void aLikeTheServerFailsIsTakenBack() throws Exception {
        View poll = poll(openFromTools());
        assertEquals("0", text(poll, R.id.like_num));
        // the server fails on the like: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/liangdibao/setVoteLike", poll.findViewById(R.id.like_ll));
        assertEquals("the count the server never took is taken back", "0", text(poll, R.id.like_num));
    }

    @Test
    public void anEndedPollShowsItsCountsAndTakesNoVote() throws Exception {
        // Replaces the seeded poll with one whose end is long past, before the screen opens, so
        // only the ended poll loads.
        Backend.store("getVotes", "[{\"vote_id\": \"8\", \"title\": \"去年的投票\", \"is_top\": \"1\", \"end\": \"2000-01-01\","
                + " \"options\": [{\"vote_option_id\": \"81\", \"title\": \"收割机\"}]}]");
        // The latest dialog is captured before opening. If it is unchanged after the press, the
        // ended poll's option opened nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        View poll = poll(openFromTools());
        assertEquals("已结束", text(poll, R.id.end_time));
        View option = option(poll, 0);
        assertEquals(View.VISIBLE, option.findViewById(R.id.text_option_progress).getVisibility());
        assertEquals("0", text(option, R.id.text_option_progress));
        AppTestSupport.press(option);
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
