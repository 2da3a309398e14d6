/*
 * Exercises the feedback list (QAFeedbackActivity) and the feedback form (QANewActivity) against
 * the local backend, after signing in through the login screen. Tests reach the form by building
 * it from the intent the list started, type into its EditText, click submit, and idle the main
 * looper so the request and its reply can run. Outcomes are checked on the backend's feedback
 * table, on the latest dialog or toast, and on the list's RecyclerView and empty view. The two
 * failure tests also check that the submit button is clickable again afterwards.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;


import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Help and feedback: the feedback list's "new" opens the form (QANewActivity); text is sent, an empty form refused;
 * the list shows the user's feedback from the server, or its empty notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class QAFeedbackTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        // the login screen keeps the server's settings
        AppTestSupport.logInOnScreen("13500135000");
    }

    @After
    public void stop() {
        // JUnit runs @After even when the test fails, so the backend is stopped after every test.
        AppTestSupport.stopBackend();
    }

    /**
     * The path shared by three tests: the list's new button must start QANewActivity, and that
     * intent builds the form. 300 ms of idling lets the form's start-up work settle.
     */
    private QANewActivity openForm() throws Exception {
        QAFeedbackActivity list = Robolectric.buildActivity(QAFeedbackActivity.class).setup().get();
        list.findViewById(R.id.btn_ata_qa_feedback_manage_new).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(QANewActivity.class.getName(), started.getComponent().getClassName());
        QANewActivity form = Robolectric.buildActivity(QANewActivity.class, started).setup().get();
        AppTestSupport.idle(300);
        return form;
    }

    @Test
    public void feedbackWithTextIsSent() throws Exception {
        QANewActivity form = openForm();
        ((EditText) form.findViewById(R.id.input_qa_new)).setText("测量面积偏小");
        form.findViewById(R.id.submit_button_new_qa).performClick();
        // 800 ms of idling covers the send and the success dialog that follows it.
        AppTestSupport.idle(800);

        List<JsonObject> sent = Backend.data().where("feedback", "value", "测量面积偏小");
        // Exactly one stored row with this text means the feedback was sent once, not twice.
        assertEquals(1, sent.size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_image_message);
        assertEquals("反馈信息已提交成功", message.getText().toString());
        // Pressing the success dialog's OK view must clear the input, ready for a new entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_image_ok).performClick();
        assertEquals("the form starts over", "", ((EditText) form.findViewById(R.id.input_qa_new)).getText().toString());
    }

    @Test
    public void sentFeedbackIsListed() throws Exception {
        // Kept as a controller, so that pause().resume() can reload the list after each send.
        ActivityController<QAFeedbackActivity> listScreen = Robolectric.buildActivity(QAFeedbackActivity.class).setup();
        QAFeedbackActivity list = listScreen.get();
        // The empty notice must show before anything is sent; waitFor polls until it does.
        AppTestSupport.waitFor(() -> list.emptyView.isShown());
        assertEquals("nothing sent yet: the empty notice", View.VISIBLE, AppTestSupport.pressable(list.emptyView).getVisibility());

        // Two feedbacks are sent in order; the list must put the later one first.
        for (String text : new String[] {"测量面积偏小", "地图加载慢"}) {
            AppTestSupport.pressable(list.findViewById(R.id.btn_ata_qa_feedback_manage_new)).performClick();
            QANewActivity form = Robolectric.buildActivity(QANewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            AppTestSupport.idle(500);
            assertTrue("the form shows the server's QR picture", form.qrLoaded);
            ((EditText) form.findViewById(R.id.input_qa_new)).setText(text);
            AppTestSupport.pressable(form.findViewById(R.id.submit_button_new_qa)).performClick();
            AppTestSupport.idle(800);
            // The form is closed explicitly, so the loop does not depend on the form closing
            // itself after a send.
            form.finish();
            // back on the list
            listScreen.pause().resume();
            AppTestSupport.idle(500);
        }

        RecyclerView rows = list.recyclerView;
        // getChildAt sees only rows that are laid out, so the test waits until the adapter holds
        // both rows.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TextView newest = AppTestSupport.pressable(rows.getChildAt(0)).findViewById(R.id.question);
        assertEquals("newest first", "地图加载慢", newest.getText().toString());
        assertEquals("测量面积偏小", ((TextView) rows.getChildAt(1).findViewById(R.id.question)).getText().toString());
        // Once rows exist, the empty notice must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void aServerErrorOnSendingLeavesTheFormUsable() throws Exception {
        QANewActivity form = openForm();
        ((EditText) form.findViewById(R.id.input_qa_new)).setText("测量面积偏小");
        // the server fails on the feedback: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/liangdibao/feedback", form.findViewById(R.id.submit_button_new_qa));
        // After the failed send, the submit button must accept presses again.
        assertTrue("the button works again", form.findViewById(R.id.submit_button_new_qa).isClickable());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        QANewActivity form = openForm();
        // Submitting with nothing typed must be refused with a toast, and no row may reach the
        // server.
        form.findViewById(R.id.submit_button_new_qa).performClick();
        AppTestSupport.idle(500);

        assertEquals("请你输入意见才能保存", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.data().table("feedback").isEmpty());
        assertTrue("the button works again", form.findViewById(R.id.submit_button_new_qa).isClickable());
    }
}
