/*
 * Builds a PermissionChecker on a plain Activity and checks which callbacks it makes. The order of
 * those calls is recorded as words in one StringBuilder. With nothing granted or denied it
 * succeeds straight away. Request code 100 with storage denied shows a dialog and fails, and the
 * dialog's positive button later leads to success. Other denials succeed, and other request codes
 * are ignored.
 */
package com.cl.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    /**
     * Each callback appends one word, so the string records both the calls and their order.
     */
    private final StringBuilder calls = new StringBuilder();
    private PermissionChecker checker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        checker = new PermissionChecker(activity, new PermissionChecker.RequestCallback() {
            @Override
            public void onSuccess() {
                calls.append("success ");
            }

            @Override
            public void onFail() {
                calls.append("fail ");
            }
        });
    }

    @Test
    public void nothingListedIsAllGrantedAndSucceeds() {
        // With no permission left to request, checkPermissions is true and requestPermissions
        // calls onSuccess synchronously.
        assertTrue(checker.checkPermissions());
        checker.requestPermissions();
        assertEquals("success ", calls.toString());
    }

    @Test
    public void deniedStorageAsksAgainAndFails() {
        // A denied storage permission under code 100 shows the dialog and calls onFail at once,
        // even though camera was granted.
        checker.onRequestPermissionsResult(100,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限获取", shadowOf(dialog).getTitle().toString());
        assertEquals("fail ", calls.toString());
        // The success from the positive button only shows after the main looper runs, and it is
        // appended after the earlier "fail".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail success ", calls.toString());
    }

    @Test
    public void otherDenialsSucceedAndOtherRequestCodesAreIgnored() {
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Denying only the camera still counts as success under code 100.
        checker.onRequestPermissionsResult(100, camera, denied);
        assertEquals("success ", calls.toString());
        // Code 101 is ignored even with a storage denial, so no second word is recorded.
        checker.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, denied);
        assertEquals("success ", calls.toString());
    }
}
