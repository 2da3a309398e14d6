package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Light list's 发布 at its top opens the publish chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightListPagePublishTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void publishAtTheTopOpensThePublishChooser() throws Exception {
        AppTestSupport.logIn("13800138071");
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        AppTestSupport.idle(500);
        View publish = list.findViewById(R.id.tv_to_publish);
        assertEquals("发布", LightSteps.text(list, R.id.tv_to_publish));
        AppTestSupport.press(publish);

        Activity chooser = LightSteps.follow(list);
        assertEquals(LightPublishActivity.class, chooser.getClass());
    }
}
