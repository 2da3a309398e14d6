// Stand-in for the AppLog analytics SDK (com.bytedance.applog), not served here (remote service).
// InitConfig is the SDK's init config: app id, channel and switches. Its setters keep their obfuscated
// names (J0, B0-F0, b: which real setter each is is not known here).
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;
    public int j0;
    public boolean b0;
    public boolean c0;
    public boolean d0;
    public boolean e0;
    public boolean f0;
    public boolean built;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void J0(int value) {
        j0 = value;
    }

    public void B0(boolean value) {
        b0 = value;
    }

    public void C0(boolean value) {
        c0 = value;
    }

    public void D0(boolean value) {
        d0 = value;
    }

    public void E0(boolean value) {
        e0 = value;
    }

    public void F0(boolean value) {
        f0 = value;
    }

    public void b() {
        built = true;
    }
}
