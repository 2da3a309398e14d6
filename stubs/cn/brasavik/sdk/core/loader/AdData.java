// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
// The data of a loaded ad (its price as text).
package cn.brasavik.sdk.core.loader;

public class AdData {
    private final String ecpm;

    public AdData(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpm() {
        return ecpm;
    }
}
