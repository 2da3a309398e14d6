// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
package cn.brasavik.sdk.core.loader;

public class AdPlatformError {
    public final String platform;
    public final int code;
    public final String message;

    public AdPlatformError(String platform, int code, String message) {
        this.platform = platform;
        this.code = code;
        this.message = message;
    }
}
