/*
 * Walks one operator post through its whole life against a backend started and stopped around the
 * test. The public list's publish button leads through the chooser to the operator form. The form
 * is filled by pressing dialog rows and typing, then submitted as a normal release. The list then
 * shows the post with both its kinds, and its details screen is checked for text and photos that
 * display whole. Last, the owner's my-posts screen takes the post down and resubmits it, and the
 * phone typed in the edit form is read back through the API.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An operator (机手) post: the list's 发布 opens the chooser, the post is published from the form with its area picked by
 * touch, listed with each of its kinds, and saved again from its edit form with the phone typed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightOperatorPublishTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void operatorPostIsPublishedListedAndEditedInItsMode() throws Exception {
        // The token is kept for the final API read that checks the saved phone.
        String token = AppTestSupport.logIn("13800138081");
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        assertEquals("发布", LightSteps.text(list, R.id.tv_to_publish));
        AppTestSupport.press(list.findViewById(R.id.tv_to_publish));
        Activity chooser = LightSteps.follow(list);
        assertEquals(LightPublishActivity.class, chooser.getClass());
        AppTestSupport.press(chooser.findViewById(R.id.frame_operator));
        LightOperatorAddActivity form = (LightOperatorAddActivity) LightSteps.follow(chooser);
        // The form loads its province data asynchronously, and the dialog pickers below depend on
        // it, so the test waits until provinceBeans is set.
        AppTestSupport.waitFor(() -> form.provinceBeans != null);

        // 带农机, two kinds of 耕整地
        AppTestSupport.press(form.findViewById(R.id.with_machines));
        // In the type dialog, province row 0 and then city rows 0 and 1 are pressed; this picks
        // two kinds, which the list later reports as 深翻 and 旋耕.
        AppTestSupport.press(form.findViewById(R.id.light_operator_add_type));
        LightSteps.pickInDialog(R.id.address2_province, 0);
        LightSteps.pickInDialog(R.id.address2_city, 0);
        LightSteps.pickInDialog(R.id.address2_city, 1);
        LightSteps.tapInDialog(R.id.address2_ok);
        // 河南省 → 郑州市 → 金水区
        AppTestSupport.press(form.findViewById(R.id.light_operator_add_area));
        // Districts 1 and 2 are both pressed, so two areas are kept; the details screen later
        // shows them as 金水区 and 中牟县.
        LightSteps.pickInDialog(R.id.address2_province, 15);
        LightSteps.pickInDialog(R.id.address2_city, 1);
        LightSteps.pickInDialog(R.id.address2_district, 1);
        LightSteps.pickInDialog(R.id.address2_district, 2);
        LightSteps.tapInDialog(R.id.address2_ok);
        AppTestSupport.press(form.findViewById(R.id.light_operator_add_start));
        // Confirming each date dialog without scrolling accepts the date it already shows, for
        // both start and end.
        LightSteps.tapInDialog(R.id.date_confirm);
        AppTestSupport.press(form.findViewById(R.id.light_operator_add_end));
        LightSteps.tapInDialog(R.id.date_confirm);
        // The third fee option is chosen before its hourly amount is typed.
        AppTestSupport.press(form.findViewById(R.id.light_operator_add_fee_3));
        ((EditText) form.findViewById(R.id.curry_hour_input)).setText("35");
        ((EditText) form.findViewById(R.id.contact_input)).setText("13800138081");
        ((EditText) form.findViewById(R.id.description_input)).setText("深翻旋耕都能做");
        AppTestSupport.press(form.findViewById(R.id.light_operator_add_main_photo));
        LightSteps.tapInDialog(R.id.pick_album);
        // Records when the gallery opened, for the 800 ms wait below.
        long galleryOpened = System.currentTimeMillis();
        LightSteps.answerGallery(form, "self.jpg");
        // the photo picker takes a second opening within 800 ms for a double tap and ignores it
        AppTestSupport.waitFor(() -> System.currentTimeMillis() - galleryOpened > 800);
        AppTestSupport.press(form.findViewById(R.id.add_photo_button));
        LightSteps.tapInDialog(R.id.pick_album);
        LightSteps.answerGallery(form, "machine.jpg");
        // Submitting opens a release-choice dialog, which is checked for 普通发布 and then taken.
        AppTestSupport.press(form.findViewById(R.id.light_operator_add_free_submit));
        assertEquals("普通发布", LightSteps.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info_release));
        LightSteps.tapInDialog(R.id.info_release);
        // The form closes once the post is accepted, and waiting for that comes before the toast
        // is read.
        AppTestSupport.waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        AppTestSupport.press(list.findViewById(R.id.ll_operator));
        // The operator tab loads asynchronously, so the poll ends only when exactly one post is
        // listed.
        AppTestSupport.waitFor(() -> list.operatorList != null && list.operatorList.size() == 1);
        // Both picked kinds come back as a list, in the order they were picked.
        assertEquals(Arrays.asList("深翻", "旋耕"), list.operatorList.get(0).getCategory());
        // the row shows each kind, its second beside the first
        AppTestSupport.idle(300);
        assertNotNull("the list's row shows 旋耕", AppTestSupport.word(list.getWindow().getDecorView(), "旋耕"));
        // The second kind must be in the row and must also pass the pressable check, not merely
        // exist in the view tree.
        AppTestSupport.pressable(AppTestSupport.word(list.getWindow().getDecorView(), "旋耕"));
        // The id is read now, while the list holds the post, for the API check at the end.
        String postId = list.operatorList.get(0).getId();
        // the post's details, from its row: both areas, both kinds, the photos, then 收藏 and 拨打电话, scrolled to
        AppTestSupport.press(LightSteps.row(list.operatorRecyclerView, 0));
        LightOperatorDetailsActivity details = (LightOperatorDetailsActivity) LightSteps.follow(list);
        // The details load asynchronously; the area list receiving its adapter marks their
        // arrival.
        AppTestSupport.waitFor(() -> details.areaRecycler.getAdapter() != null);
        View screen = details.getWindow().getDecorView();
        for (String shown : new String[] {"郑州市  金水区", "郑州市  中牟县", "深翻", "旋耕"}) {
            TextView word = (TextView) AppTestSupport.pressable(AppTestSupport.word(screen, shown));
            // A word displays whole when its text layout is no taller than the view's height minus
            // its top and bottom padding. A layout of 60 px in a 48 px view with 4 px of padding
            // on each side (40 px of room) would fail.
            assertTrue(shown + " shows whole", word.getLayout().getHeight()
                    <= word.getHeight() - word.getTotalPaddingTop() - word.getTotalPaddingBottom());
        }
        for (RecyclerView photos : new RecyclerView[] {details.imageRecycler, details.machineImageRecycler}) {
            View photo = AppTestSupport.pressable(LightSteps.row(photos, 0).findViewById(R.id.detail_image));
            Rect seen = new Rect();
            // A photo displays whole when it is visible on screen and its visible rectangle is as
            // tall as the view; a clipped photo gives a shorter rectangle.
            assertTrue("the photo shows whole", photo.getGlobalVisibleRect(seen) && seen.height() == photo.getHeight());
        }
        AppTestSupport.pressable(details.findViewById(R.id.light_operator_details_collect_layout));
        AppTestSupport.pressable(details.callButton);

        LightMyListActivity mine = Robolectric.buildActivity(LightMyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightMyListActivity.class)).setup().get();
        // the tab it opens on: 通用
        LightSteps.waitForFirstTab("getLightMyCommonList");
        AppTestSupport.press(mine.findViewById(R.id.tab_operator));
        RecyclerView posts = mine.findViewById(R.id.mylist_operator);
        // The my-posts operator list also fills asynchronously, so the test polls for its one row.
        AppTestSupport.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1);
        assertNotNull("我的发布's row shows 旋耕", AppTestSupport.word(LightSteps.row(posts, 0), "旋耕"));
        AppTestSupport.pressable(AppTestSupport.word(LightSteps.row(posts, 0), "旋耕"));
        // Takes the post down through the confirm dialog; the poll then waits for the resubmit
        // button to appear.
        AppTestSupport.press(LightSteps.row(posts, 0).findViewById(R.id.tv_light_operator_downline));
        LightSteps.tapInDialog(R.id.main_dialog_button_confirm);
        AppTestSupport.waitFor(() -> LightSteps.row(posts, 0).findViewById(R.id.tv_light_operator_resubmit).isShown());
        AppTestSupport.press(LightSteps.row(posts, 0).findViewById(R.id.tv_light_operator_resubmit));
        Activity edit = LightSteps.follow(mine);
        RecyclerView kinds = edit.findViewById(R.id.light_operator_machine_list);
        // The edit form loads the post's kinds asynchronously, and two rows mean both kinds came
        // back.
        AppTestSupport.waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getItemCount() == 2);
        // 带农机's mode: its kinds under 服务类别 (仅驾驶 would show one 可驾驶机型)
        assertEquals("服务类别", LightSteps.text(edit, R.id.light_operator_machine_text));
        assertEquals("深翻", ((TextView) LightSteps.row(kinds, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("旋耕", ((TextView) LightSteps.row(kinds, 1).findViewById(R.id.text)).getText().toString());
        assertTrue(kinds.isShown());
        // the field the update sends as the post's mobile reads 联系电话: the phone typed there is kept
        EditText phone = edit.findViewById(R.id.light_operator_edit);
        assertEquals("联系电话", phone.getHint().toString());
        phone.setText("13900139081");
        // Publishing opens a dialog, and its release button sends the update.
        AppTestSupport.press(edit.findViewById(R.id.light_operator_publish));
        LightSteps.tapInDialog(R.id.light_operator_release);
        AppTestSupport.waitFor(edit::isFinishing);
        // Reads the post back with the owner's token to show that the phone typed into the form is
        // the one saved as its mobile.
        assertEquals("13900139081", AppTestSupport.farmApi().getLightOperatorInfo(token, postId, "1").execute().body().getData().getMobile());
    }
}
