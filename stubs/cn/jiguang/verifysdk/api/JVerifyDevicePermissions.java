// Stand-in for JiGuang one-tap sign-in (cn.jiguang.verifysdk), not served here (carrier service).
package cn.jiguang.verifysdk.api;

public class JVerifyDevicePermissions {
    public static boolean iccidEnable = true;

    public static void setIccidEnable(boolean enable) {
        iccidEnable = enable;
    }
}
