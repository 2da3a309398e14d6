// Stand-in for an analytics/attribution SDK under obfuscated names (e.f.a.a.*), used beside AppLog,
// not served here (remote service): it keeps its config; nothing is sent anywhere.
// b.a_2 is its config: switches and the supplier of the Android id.
package e.f.a.a.b;

public class a_2 {

    public interface IdProvider {
        String get();
    }

    public boolean g;
    public boolean i;
    public boolean j;
    public boolean k;
    public IdProvider androidIdProvider;

    public void g(boolean value) {
        g = value;
    }

    public void i(boolean value) {
        i = value;
    }

    public void j(boolean value) {
        j = value;
    }

    public void k(boolean value) {
        k = value;
    }

    public void h(IdProvider provider) {
        androidIdProvider = provider;
    }
}
