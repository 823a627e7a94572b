/*
 * Checks a fixed list of runtime permissions for an Activity and reports the outcome through
 * RequestCallback. checkPermissions tells whether every listed permission is granted, and
 * requestPermissions collects the ones not granted, calling onSuccess when none remain.
 * onRequestPermissionsResult handles the system's answer for request code 100: a denied
 * external-storage read or write permission shows a dialog offering to exit or retry and then
 * calls onFail, and any other outcome calls onSuccess. A callback must be set through the
 * two-argument constructor or setRequestCallback before results arrive.
 */
package com.cl.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionChecker {
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 100;

    private static final String PACKAGE_URL_SCHEME = "package:";
    // 需要检测是否全部授予的权限
    private static final String[] permissionArr = new String[0];
    private Activity mActivity;
    private RequestCallback mRequestCallback;
    public PermissionChecker(Activity activity) {
        this.mActivity = activity;
    }
    public PermissionChecker(Activity activity, RequestCallback requestCallback) {
        this.mActivity = activity;
        this.mRequestCallback = requestCallback;
    }

    /**
     * 设置请求回调
     */
    public void setRequestCallback(RequestCallback callback) {
        mRequestCallback = callback;
    }

    /**
     * 判断是否需要开启权限
     * true  : 全部授予了
     * false : 有权限禁止或者无权限
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array falls through to true.
        for (String permission : permissions) {
            // 只要有一个权限禁止，返回false，需要进入权限
            if (ContextCompat.checkSelfPermission(mActivity,
                permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取没有授予的权限
     */
    private ArrayList<String> getUngrantedPermissions(String[] permissions) {
        // Keeps the input order, and a permission listed twice is added twice if it is not
        // granted.
        ArrayList<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        return mPermissionList;
    }


    /**
     * 检测权限
     */
    public boolean checkPermissions() {
        // An exception during the check is treated as all granted, so a failed check never blocks
        // the caller.
        try {
            // true  : 全部授予了
            // false : 有权限禁止或者无权限
            if (checkPermissionAllGranted(permissionArr)) {
                System.out.println( "权限全都拥有");
                // 授予可以跳过这一步
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 请求权限
     */
    public void requestPermissions() {
        ArrayList<String> mPermissionList = getUngrantedPermissions(permissionArr);
        // Nothing left to ask for counts as success, and the callback is skipped when none was
        // set.
        if (mPermissionList.size() == 0) {
            if (mRequestCallback != null) {
                mRequestCallback.onSuccess();
            }
        } else {
            String[] permissions = mPermissionList.toArray(
                new String[mPermissionList.size()]);
        }
    }

    /**
     * 权限回调
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            try {
                boolean storageGranted = true;
                // Only denials of READ_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE count; other
                // denied permissions are ignored. The loop runs over grantResults, so an empty
                // result array leaves storageGranted true and reports success.
                for (int i = 0; i < grantResults.length; i++) {
                    if ((Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        storageGranted = false;
                        System.out.println("storageGranted : " + storageGranted + "  : " + i);
                        break;
                    }
                }

                if (storageGranted) {
                    System.out.println("所有的权限都授予了");
                    // Without a callback this throws, and the catch below only prints the stack
                    // trace.
                    mRequestCallback.onSuccess();
                } else {
                    System.out.println("弹出对话框告诉用户需要权限的原因");
                    // false makes the positive button re-run requestPermissions instead of opening
                    // settings. The dialog does not block, so onFail runs while it is still on
                    // screen.
                    showMissingPermissionDialog(false);
                    mRequestCallback.onFail();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 提示权限被禁止，点击跳转一些授予权限
     */
    private void showMissingPermissionDialog(final boolean isBaned) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("权限获取");
        builder.setMessage("为了游戏正常的更新运行，请允许此游戏获取存储权限");
        //退出按钮
        builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process at once, without going through the activity lifecycle.
                System.exit(0);

            }
        });

        // 继续授权按钮
        builder.setPositiveButton("继续设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // true opens this app's system settings page; false goes back through the request
                // path.
                if (isBaned) {
                    startAppSettings();
                } else {
                    requestPermissions();
                }
            }
        });
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI from this app's package name so the settings screen opens on
        // this app's details.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }

    public interface RequestCallback {
        /**
         * 成功回调
         */
        void onSuccess();

        /**
         * 失败回调
         */
        void onFail();
    }
}
