/*
 * Checks the storage write permission and reports "ok" or "denied" through the callback. If it is
 * already granted, or the device runs Android 11 or later, the answer comes at once. A missing or
 * finishing activity gets "denied". Otherwise a fragment with no UI is attached; it requests the
 * permission when created and removes itself when the result arrives.
 */
package com.selmelia.android.powersdk.component.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.selmelia.android.powersdk.component.interfaces.PWRCommonCallBack;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;

/**
 * 权限工具类：结果通过 callBack.back("ok" / "denied", null) 返回
 */
public class PWRPermissionUtil {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * 存储写权限。Android 11 起写公共媒体目录不再需要该权限；activity 为空时无法申请
     */
    public static void storagePermission(Activity activity, PWRCommonCallBack callBack) {
        // The application context is used only for the check when no activity is given. It cannot
        // show a request.
        Context context = activity != null ? activity : PWRContextUtil.getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || ContextCompat.checkSelfPermission(context, STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callBack.back("ok", null);
        } else if (activity == null || activity.isFinishing()) {
            callBack.back("denied", null);
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.callBack = callBack;
            // commitAllowingStateLoss avoids an IllegalStateException when the activity has
            // already saved its state.
            activity.getFragmentManager().beginTransaction().add(fragment, "pwr_permission").commitAllowingStateLoss();
        }
    }

    /**
     * 无界面的 Fragment，代为申请权限并接收结果
     */
    public static class RequestFragment extends Fragment {

        /**
         * Set directly rather than through arguments. A fragment recreated by the system has no
         * callback, and its result is not reported.
         */
        private PWRCommonCallBack callBack;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request code 1 is not checked in the result handler below.
            requestPermissions(new String[]{STORAGE}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // The fragment removes itself before reporting, so each request attaches and leaves
            // exactly one fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callBack != null) {
                callBack.back(granted ? "ok" : "denied", null);
            }
        }
    }
}
