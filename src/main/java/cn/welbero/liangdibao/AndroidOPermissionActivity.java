/*
 * Obtains permission to install packages on Android 8.0 and later and reports the outcome through
 * the static permissionCallback, which onDestroy clears. The runtime request comes first. A denial
 * shows a dialog: its settings button opens the system unknown-sources page for this app, and its
 * cancel button reports denial and closes the screen. The settings page's result is then mapped to
 * granted or denied. Below Android 8.0 the screen closes at once without calling the callback.
 */
package cn.welbero.liangdibao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.welbero.liangdibao.R;

import app.helper.ActivityReporter;
import app.helper.ApkDownloader;

public class AndroidOPermissionActivity extends AppCompatActivity {
    public AlertDialog dialog;
    public static ApkDownloader.PermissionCallback permissionCallback;
    public Activity activity = AndroidOPermissionActivity.this;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Request code 1 is checked in onRequestPermissionsResult; openInstallSettings reuses
            // the same number for the settings page, whose result arrives through onActivityResult
            // instead.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
        } else {
            finish();
        }
        ActivityReporter.reportActivity(activity);
    }



    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // Only the first result is checked because a single permission was requested; an empty
            // results array counts as denied and opens the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(permissionCallback != null){
                    permissionCallback.onGranted();
                    finish();
                }
            } else {
                showUnknownSourcesDialog();
            }
        }
    }

    public final void showUnknownSourcesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("为了正常升级APP，请点击设置按钮，允许安装未知来源应用，本功能只限用于APP版本升级");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openInstallSettings();
                getDialog(AndroidOPermissionActivity.this).dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(permissionCallback != null){
                    permissionCallback.onDenied();
                }
                getDialog(AndroidOPermissionActivity.this).dismiss();
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Static accessor that the dialog's button listeners use to reach the dialog built in
     * showUnknownSourcesDialog.
     */
    public static AlertDialog getDialog(AndroidOPermissionActivity androidOPermissionActivity) {
        return  androidOPermissionActivity.dialog;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void openInstallSettings() {
        Intent intent;
        // The package: URI makes the settings page open on this app's own entry.
        intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result or request code counts as denied, and the screen
        // closes in every case.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if(permissionCallback != null){
                permissionCallback.onGranted();
            }
        } else {
            if(permissionCallback != null){
                permissionCallback.onDenied();
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps the callback from outliving this screen.
        permissionCallback = null;
    }
}
