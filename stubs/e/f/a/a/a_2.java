// Stand-in for an analytics/attribution SDK under obfuscated names (e.f.a.a.*), used beside AppLog,
// not served here (remote service): it keeps its config; nothing is sent anywhere.
// a_2.d.d starts it with its config.
package e.f.a.a;

import android.app.Activity;
import android.content.Context;

public class a_2 {

    public static final class d {
        public static volatile e.f.a.a.b.a_2 config;

        private d() {
        }

        public static void d(Context context, e.f.a.a.b.a_2 initConfig, Activity activity) {
            config = initConfig;
        }
    }
}
