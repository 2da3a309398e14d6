/*
 * Checks under Robolectric that one generated resource id keeps the exact number pinned here.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void idsKeepTheirNumbers() {
        assertEquals(2131296654, cn.welbero.liangdibao.R.id.adsail_app_feature);
    }
}
