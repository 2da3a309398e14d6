/*
 * Shows an about screen with the version name, two links that open a web view and a close action,
 * plus an optional update dialog. The update row and the dialog appear only when the stored
 * config_app_version differs from the running version name; the row also requires the main app
 * process. The dialog's install button checks install permission, then starts an ApkDownloader
 * whose progress callback drives the dialog's text and bar. The downloader's observers are
 * registered in onResume and released in onPause, so progress only reaches the dialog while the
 * screen is in the foreground.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.helper.ApkDownloader;
import app.helper.MeasureUtils;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

public class AboutUsActivity extends AppCompatActivity {
    /**
     * Both alias this, so the anonymous listeners below can reach the activity without qualified
     * this.
     */
    public Context context = this;
    public Activity activity = this;

    /**
     * Refreshed on each install tap from the platform check below; not persisted.
     */
    public boolean installPermissionGranted;

    /**
     * The "measurement" MMKV store, read here only for config_app_version.
     */
    public MMKV prefs;
    public ApkDownloader downloader;
    public String apkUrl = "https://apk.download.example/images/app.apk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setWhiteStatusBar();

        prefs = MMKV.mmkvWithID("measurement");

        // Created before any listener can use it, so the null checks in onPause and onResume only
        // matter if onCreate stops early.
        downloader = new ApkDownloader(activity);

        TextView versionNameText = findViewById(R.id.version_name_text);
        versionNameText.setText(MeasureUtils.getVersionName(this));

        ConstraintLayout constraintLayout2 = findViewById(R.id.constraint_layout2);
        constraintLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView setUpdateText = findViewById(R.id.set_update_text);
        setUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUpdateDialog();
            }
        });
        // The row is shown only when the current process name equals the app's own package name
        // and the stored version differs from the running one; every other case hides it.
        boolean isLiangDiBao = MeasureUtils.getProcessName(context).equals("cn.welbero.liangdibao");
        if (isLiangDiBao) {
            if (!prefs.decodeString("config_app_version", "").equals(MeasureUtils.getVersionName(context))) {
                setUpdateText.setVisibility(View.VISIBLE);
            } else {
                setUpdateText.setVisibility(View.GONE);
            }
        } else {
            setUpdateText.setVisibility(View.GONE);
        }

        ActivityReporter.reportActivity(activity);
    }

    public void showUpdateDialog() {
        // Repeats the visibility check, so a tap does nothing once the stored and running versions
        // match.
        if (!prefs.decodeString("config_app_version", "").equals(MeasureUtils.getVersionName(context))) {
            DialogHelper helper = new DialogHelper(context);
            View dialogView = helper.showMessageDialog(
                    R.layout.dialog_check_update,
                    R.style.check_update_dialog,
                    Gravity.CENTER,
                    R.string.app_name,
                    false
            );
            LinearLayout cancelButton = dialogView.findViewById(cn.welbero.liangdibao.R.id.cancel);
            LinearLayout installButton = dialogView.findViewById(R.id.install_button);
            dialogView.findViewById(R.id.cancel_banbenxiazai_view);
            TextView downloadProgressText = dialogView.findViewById(R.id.download_progress_text);
            ProgressBar downloadProgressBar = dialogView.findViewById(R.id.download_progress_bar);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.dismissDialog();
                }
            });
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled at once so repeated taps cannot start parallel downloads; it is
                    // re-enabled when permission is missing or when progress reaches 100.
                    installButton.setClickable(false);

                    // Below API 26 installing from unknown sources has no per-app permission, so
                    // the flag is simply true there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        setInstallPermissionGranted(getContext().getPackageManager().canRequestPackageInstalls());
                    } else {
                        setInstallPermissionGranted(true);
                    }
                    // Without permission the settings page for this package opens with request
                    // code 8; the button is clickable again, so a later tap re-runs the check.
                    if (!isInstallPermissionGranted()) {
                        installButton.setClickable(true);
                        Toast.makeText(getContext(), "请打开安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                        Uri packageURI = Uri.parse("package:" + "cn.welbero.liangdibao");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        getActivity().startActivityForResult(intent, 8);
                    } else {
                        String fileName = "app name";
                        downloader.setProgressListener(new ApkDownloader.ProgressListener() {
                            @Override
                            public void update(int currentSize, int totalSize) {
                                // The percentage is truncated: 512 of 2048 bytes gives 0.25 * 100
                                // = 25.
                                int progress = (int) (currentSize * 1.0f / totalSize * 100);
                                if (progress == 100) {
                                    // 可以点击安装了
                                    installButton.setClickable(true);
                                }
                                // A zero reading is shown as 5% so the bar never looks empty after
                                // the download has started.
                                if (progress == 0) {
                                    downloadProgressText.setText("5%");
                                    downloadProgressBar.setProgress(5);
                                } else {
                                    downloadProgressText.setText(progress + "%");
                                    downloadProgressBar.setProgress(progress);
                                }
                            }
                        });
                        downloader.startDownload(getApkUrl(), fileName, "版本更新");
                    }
                }
            });
        }
    }

    /**
     * Opens the first record-lookup page in WebViewAiActivity with an empty title and "about" as
     * the caller tag, then finishes this screen so Back does not return here.
     */
    public void toAppClick(View view) {
        Intent intent = new Intent(context, WebViewAiActivity.class);
        intent.putExtra("uri", "https://beian.miit.gov.cn/#/Integrated/recordQuery");
        intent.putExtra("biaoti", "");
        intent.putExtra("intent_class", "about");
        startActivity(intent);
        finish();
    }

    /**
     * Same flow as toAppClick, but with the second record site as the uri.
     */
    public void toDouBaoClick(View view) {
        Intent intent = new Intent(context, WebViewAiActivity.class);
        intent.putExtra("uri", "https://beian.cac.gov.cn/");
        intent.putExtra("biaoti", "");
        intent.putExtra("intent_class", "about");
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the downloader's observers are only attached while the activity
        // is visible.
        if (downloader != null) {
            downloader.unregisterObservers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (downloader != null) {
            downloader.registerObservers();
        }
    }

    private Context getContext() {
        return context;
    }

    private Activity getActivity() {
        return activity;
    }

    private boolean isInstallPermissionGranted() {
        return installPermissionGranted;
    }

    /**
     * The returned value is ignored by the only caller shown.
     */
    private boolean setInstallPermissionGranted(boolean installPermissionGranted) {
        this.installPermissionGranted = installPermissionGranted;
        return installPermissionGranted;
    }

    private String getApkUrl() {
        return apkUrl;
    }

}
