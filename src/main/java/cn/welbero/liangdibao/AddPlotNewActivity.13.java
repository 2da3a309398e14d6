package cn.welbero.liangdibao;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import app.ui.DialogHelper;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddPlotNewActivity extends AppCompatActivity
{
    public AMap aMap;
    public long lastClickTime2;
    public int lastIndex;
    public LinearLayout permissionLayout;
    public MMKV kvStore;
    public Context context = this;
    public List<Marker> markers = new ArrayList<Marker>();
    public DialogHelper dialog;
    public final void showMiniProgramDialog(final String path) {

        // This local dialog shadows the dialog field, so both buttons close only this instance.
        final DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.dialog_privicy, 2131886873, Gravity.CENTER, 2131820881, false);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(2131820798);
        TextView btnNegative = (TextView) view.findViewById(R.id.btn_negative);
        btnNegative.setText("取消");
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        TextView btnPositive = view.findViewById(R.id.btn_positive);
        btnPositive.setText("允许");
        // The dialog closes first. The mini program is launched only when WeChat is installed and
        // its reported API level meets the minimum; otherwise a toast says which check failed.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                final IWXAPI api = WXAPIFactory.createWXAPI(getHostContext(AddPlotNewActivity.this), "YOUR_WECHAT_APP_ID");

                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= 671090490) {
                        // 微信版本支持该方法，执行正常操作
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始id
                        req.path = path;  // 拉起小程序页面的路径
                        req.miniprogramType = 0;// 正式版
                        api.sendReq(req);
                    } else {
                        // 微信版本不支持该方法，提示用户
                        Toast.makeText(getHostContext(AddPlotNewActivity.this), "当前微信版本暂不支持该功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 微信未安装，提示用户
                    Toast.makeText(getHostContext(AddPlotNewActivity.this), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void onScaleChanged(float zoom) {
    }

    public void onPlotSubmitted(String polygon, int totalSeconds, String baidupolygon, String baidupolygonCode)
    {
    }

    public void onAddressSelected(String address)
    {
    }

    public void onMarkerSelected(String cardCode, String startCode)
    {
    }

    /**
     * Restores the countdown from a "yyyy-MM-dd HH:mm:ss" start time. Returns true only when the
     * full lastIndex minutes have already passed. An unparsable time returns false without
     * starting any timer.
     */
    public final boolean restoreCountdown(String createTime)
    {
        long finishedCountdown;
        try
        {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date finishTime = df.parse(createTime);
            // 获取当前时间
            Date currentTime = new Date();
            // 计算时间差（毫秒）
            long timeDifferenceMillis = currentTime.getTime() - finishTime.getTime();
            // 计算已过去时间（分钟）
            long timeDifferenceMinutes = timeDifferenceMillis / 1000 / 60;
            // 获取剩余时间（分钟）
            long remainTime = kvStore.decodeLong("over_time_long", 0);
            // A stored remaining-minutes value takes precedence over the elapsed-time calculation.
            // It is reset to 0 once used, so it applies to one restore only.
            if (remainTime != 0)
            {
                //先从配置文件取有则放正常倒计时
                lastClickTime2 = remainTime * 60 * 1000;
                startOverTimeTimer(lastClickTime2);
                kvStore.encode("over_time_long", 0);
                return false;
            } else
            {
                // Elapsed minutes are truncated, so 90 seconds counts as 1. With lastIndex 30 and
                // 12 minutes elapsed, the timer gets 18 * 60 * 1000 = 1,080,000 ms.
                if (timeDifferenceMinutes < lastIndex)
                {
                    //低于自己设置时间则正常减配置文件
                    lastClickTime2 = (lastIndex - timeDifferenceMinutes) * 60L * 1000;
                    startOverTimeTimer(lastClickTime2);
                    kvStore.encode("over_time_long", 0);
                    return false;
                } else
                {
                    //其他直接完成倒计时
                    finishedCountdown = lastIndex * 60 * 1000;
                }
            }
        } catch (Exception e)
        {
            // 处理异常
            return false;
        }
        // Reached only when the time has run out. The timer is still started with the full
        // lastIndex duration, and any failure here is ignored so true is still returned.
        try
        {
            lastClickTime2 = finishedCountdown;
            startOverTimeTimer(lastClickTime2);
            kvStore.encode("over_time_long", 0);
        } catch (Exception e)
        {
        }
        return true;
    }

    public void refreshPermissionState()
    {

        // When granted, the stored denial date is cleared and the prompt layout hidden; otherwise
        // the flag is set false before asking again.
        if (hasLocationPermission())
        {
            //获得了位置权限
            kvStore.encode("deniedDate", "");
            permissionLayout.setVisibility(View.GONE);

            kvStore.encode("isHavePermissions", true);
        } else
        {
            //没有获得位置权限
            kvStore.encode("isHavePermissions", false);
            requestLocationPermissions();
        }
    }
}
