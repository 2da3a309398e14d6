// Stand-in for JiGuang one-tap sign-in (cn.jiguang.verifysdk), not served here (carrier service).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
