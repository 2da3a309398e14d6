package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Points (profile "积分"): the daily sign-in adds the sign-in task's points (the server's task list) once a day; the
 * points detail and the points ranking show what was earned; a task's page leads on (观看教程 → the tutorial list →
 * 问答反馈).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PointActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppTestSupport.logIn("13800138031");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    static PointActivity openFromProfile() throws InterruptedException {
        PointActivity activity = Robolectric.buildActivity(PointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PointActivity.class)).setup().get();
        for (int i = 0; i < 40 && (activity.adapter == null || activity.text_pointTotal.length() == 0); i++) {
            AppTestSupport.idle(100);
        }
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The task row whose title reads this name. */
    static View taskRow(PointActivity points, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < points.recyclerView.getChildCount(); i++) {
            if (name.equals(text(points.recyclerView.getChildAt(i), R.id.tv_title))) {
                return points.recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError("no task " + name);
    }

    /** A tap as the touch screen gives it on a view that shows, has a size and lies on the screen: only a clickable view answers. */
    static void tap(View view) {
        if (AppTestSupport.pressable(view).isClickable()) {
            view.performClick();
        }
    }

    /** On a phone-sized screen: the 每日签到 task's sign-in (the row shows its button) brings the task's points. */
    @Test
    public void signingInShowsThePointsTotal() throws Exception {
        PointActivity points = openFromProfile();
        AppTestSupport.idle(300);
        assertEquals("no points yet", "0", points.text_pointTotal.getText().toString());
        View signRow = taskRow(points, "每日签到");
        String taskPoints = text(signRow, R.id.tv_value);
        AppTestSupport.press(signRow.findViewById(R.id.tv_action));
        AppTestSupport.waitFor(() -> taskPoints.equals(points.text_pointTotal.getText().toString()));
        assertEquals("明日再来", points.text_sign.getText().toString());
    }

    /** 观看教程's 去完成 opens the tutorial list, whose 返回 leads to 问答反馈. */
    @Test
    public void theTutorialTaskLeadsToTheFeedback() throws Exception {
        PointActivity points = openFromProfile();
        AppTestSupport.press(taskRow(points, "观看教程").findViewById(R.id.tv_action));
        TutorialListActivity tutorials = Robolectric.buildActivity(TutorialListActivity.class,
                AppTestSupport.nextScreen(points)).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(tutorials.findViewById(R.id.back_layout));
        QAFeedbackActivity feedback = Robolectric.buildActivity(QAFeedbackActivity.class,
                AppTestSupport.nextScreen(tutorials)).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.pressable(AppTestSupport.word(feedback.getWindow().getDecorView(), "问答反馈"));
    }

    /** The server fails on the sign-in (HTTP 500): the screen stays up and 签到 can be pressed again. */
    @Test
    public void aServerErrorOnTheSignInLetsTheUserSignInAgain() throws Exception {
        PointActivity points = openFromProfile();
        Runnable restore = AppTestSupport.failing("/api/liangdibao/setPointSign");
        try {
            tap(points.constraintLayout_sign);
            AppTestSupport.idle(1000);
            assertTrue(points.constraintLayout_sign.isClickable());
            assertEquals("签到", points.text_sign.getText().toString());
        } finally {
            restore.run();
        }
    }

    @Test
    public void signInAddsTheDaysPointsOnceAndRefusesASecondOneTheSameDay() throws Exception {
        PointActivity points = openFromProfile();
        assertEquals("签到", points.text_sign.getText().toString());
        tap(points.constraintLayout_sign);
        AppTestSupport.waitFor(() -> "明日再来".equals(points.text_sign.getText().toString()));
        assertFalse(points.constraintLayout_sign.isClickable());
        tap(points.constraintLayout_sign);

        // back on the screen the same day: the server says it is signed in today, so the task row's sign-in does nothing
        PointActivity again = openFromProfile();
        AppTestSupport.idle(500);
        assertEquals("明日再来", again.text_sign.getText().toString());
        assertFalse(again.constraintLayout_sign.isClickable());
        shadowOf(Looper.getMainLooper()).idle();
        View signRow = again.recyclerView.getChildAt(0);
        assertEquals("每日签到", text(signRow, R.id.tv_title));
        AppTestSupport.press(signRow.findViewById(R.id.tv_action));
        AppTestSupport.idle(1000);
        assertEquals(1, Backend.data().table("points").size());

        // one sign-in's points in the detail list and on the ranking
        AppTestSupport.press(again.findViewById(R.id.constraintLayout_pointDetail));
        Intent detailIntent = shadowOf(again).getNextStartedActivity();
        PointDetailActivity detail = Robolectric.buildActivity(PointDetailActivity.class, detailIntent).setup().get();
        for (int i = 0; i < 40 && detail.recyclerView.getAdapter() == null; i++) {
            AppTestSupport.idle(100);
        }
        assertEquals(1, detail.recyclerView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("每日签到", text(detail.recyclerView.getChildAt(0), R.id.tv_name));
        assertEquals("5", text(detail.recyclerView.getChildAt(0), R.id.tv_value));

        AppTestSupport.press(again.findViewById(R.id.constraintLayout_pointRankingList));
        Intent rankingIntent = shadowOf(again).getNextStartedActivity();
        PointRankingListActivity ranking = Robolectric.buildActivity(PointRankingListActivity.class, rankingIntent).setup().get();
        for (int i = 0; i < 40 && ranking.recyclerView.getAdapter() == null; i++) {
            AppTestSupport.idle(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", text(ranking.recyclerView.getChildAt(0), R.id.my_tv_total));
    }
}
