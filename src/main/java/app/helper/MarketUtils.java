package app.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class MarketUtils {
    public static MarketUtils INSTANCE;

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static MarketUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MarketUtils();
        }
        return INSTANCE;
    }

    /**
     * Expects an upper-cased brand, such as "XIAOMI". Any brand not listed gives an empty string.
     */
    public final String getMarketPackage(String brand) {
        if ("HUAWEI".equals(brand)) {
            return "com.huawei.appmarket";
        }
        if ("OPPO".equals(brand)) {
            return "com.heytap.market";
        }
        if ("VIVO".equals(brand)) {
            return "com.bbk.appstore";
        }
        if ("XIAOMI".equals(brand)) {
            return "com.xiaomi.market";
        }
        return "HONOR".equals(brand) ? "com.hihonor.appmarket" : "";
    }

    public final String getBrand() {
        return Build.BRAND;
    }

    public final boolean openMarket(Context context, String appId, String marketPackage) {
        try {
            // The appId becomes the id query of a market details URI.
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Restricting the intent to the brand's store package means a device without that
            // store throws ActivityNotFoundException, which is caught below and returns false.
            intent.setPackage(marketPackage);
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!" + e.getMessage());
            return false;
        } catch (Exception e2) {
            Log.e("MarketUtils", "其他错误：" + e2.getMessage());
            return false;
        }
    }

    public boolean launchMarket(Context context, String appId) {
        try {
            String brand = getBrand().toUpperCase();
            // An empty brand ends with false without trying any store.
            if (!TextUtils.isEmpty(brand)) {
                String marketPackage = getMarketPackage(brand);
                // An unknown brand maps to "", so nothing is launched and the method returns
                // false.
                if (marketPackage != null && !"".equals(marketPackage)) {
                    if (!marketPackage.equals("com.sec.android.app.samsungapps")) {
                        return openMarketSafe(context, appId, marketPackage);
                    }
                    try {
                        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId);
                        Intent intent = new Intent();
                        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                        intent.setData(uri);
                        context.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException unused) {
                        return false;
                    }
                }
            }
            return false;
        } catch (ActivityNotFoundException e2) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!" + e2.getMessage());
            return false;
        } catch (Exception e3) {
            Log.e("MarketUtils", "其他错误：" + e3.getMessage());
            return false;
        }
    }

    /**
     * Forwards to openMarket and turns any exception that escapes it into a logged false.
     */
    public boolean openMarketSafe(Context context, String appId, String marketPackage) {
        try {
            return openMarket(context, appId, marketPackage);
        } catch (ActivityNotFoundException e) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!" + e.getMessage());
            return false;
        } catch (Exception e2) {
            Log.e("MarketUtils", "其他错误：" + e2.getMessage());
            return false;
        }
    }
}
