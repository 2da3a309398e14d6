/*
 * Checks that the place search, opened from home's search bar, returns a one-line geocoder address
 * whole. The nested shadow replaces Geocoder for the whole class through @Config. The backend runs
 * around each test, and the test logs in, opens home, follows the started screen and calls
 * getAddress directly.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The place search that home's search bar opens (BlockSearchActivity): the address a picked place returns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = BlockSearchActivityTest.OneLineGeocoder.class)
public class BlockSearchActivityTest {

    /** The phone's geocoder, answering as current Android does: the whole address in line 0, the only line. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent before asking goes
         * on to ask.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "湖南省长沙市望城区");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void anAddressOfOneLineIsReturnedWhole() throws Exception {
        AppTestSupport.logIn("13800138031");
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        AppTestSupport.press(home.findViewById(R.id.searchLayout));
        Intent open = AppTestSupport.nextScreen(home);
        assertEquals(BlockSearchActivity.class.getName(), open.getComponent().getClassName());
        BlockSearchActivity search = Robolectric.buildActivity(BlockSearchActivity.class, open).setup().get();
        assertEquals("湖南省长沙市望城区", search.getAddress(search, 112.9, 28.2));
    }
}
