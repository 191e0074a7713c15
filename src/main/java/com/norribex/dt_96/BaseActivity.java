/*
 * Base activity for the screens, built on the RxLifecycle fragment activity. It adds two helpers.
 * One checks permissions and requests the missing ones. The other shows a dialog that sends the
 * user to the app's settings page after a permission was refused.
 */
package com.norribex.dt_96;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norribex.util.PermissionsUtil;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

/**
 * 所有界面的基类：权限申请与权限说明对话框
 */
public class BaseActivity extends RxFragmentActivity {

    /**
     * 权限全部已授予时返回true；否则以requestCode申请全部权限并返回false，结果在onRequestPermissionsResult中按传入顺序返回
     */
    protected boolean isPermissionsAllGranted(String[] permissions, int requestCode) {
        //版本判断。当手机系统不低于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // The first missing permission triggers one request for the whole array, already
            // granted ones included, and the loop stops there. An empty array returns true.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 权限被拒绝时的说明对话框，可跳转到应用设置页重新授权
     */
    protected void popAlterDialog(String title, String msg) {
        // Cancel only closes the dialog; both button labels are fixed Chinese text.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's detail settings page. The result comes back to
                        // onActivityResult with PermissionsUtil.REQUEST_PERMISSION_SETTING, where
                        // a subclass can check the permissions again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, PermissionsUtil.REQUEST_PERMISSION_SETTING);
                    }
                })
                .show();
    }
}
