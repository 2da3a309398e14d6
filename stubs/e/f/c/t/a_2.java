// Stand-in for the AppLog analytics SDK under its obfuscated names (e.f.c.*), not served here (remote
// service). The names are the library's own; nothing is sent anywhere, so no device id ever arrives and
// the observers are kept but never called.
// t.a_2 is the SDK's listener for its own requests.
package e.f.c.t;

import java.util.Map;

public interface a_2 {
    void a(Map<String, String> result, Exception e);

    void b(Map<String, String> result, Exception e);

    void c(Exception e);
}
