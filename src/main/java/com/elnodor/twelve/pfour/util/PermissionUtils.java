/*
 * Runs a permission request through a fragment with no view that is added to the activity.
 * requestPermission calls back at once when everything is already granted. Otherwise, on Android
 * 11 and later, the fragment first opens the all-files settings page if that access was asked for
 * and is missing. It then asks for the remaining runtime permissions and calls back only if every
 * permission ends up granted. A denial ends silently: the callback never runs and the fragment
 * removes itself.
 */
package com.elnodor.twelve.pfour.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import lib.permission.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for permissions and calls back once all of them are granted.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * The activity must be a FragmentActivity, or the cast throws. When everything is granted, the
     * callback runs before this method returns.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        if (isGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // A fragment without a view receives the system's answers for this request.
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        // Passed through fields, not arguments, so they are lost if the system re-creates the
        // fragment.
        fragment.permissions = permissions;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "PermissionUtils").commitAllowingStateLoss();
    }

    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Before Android 11 the storage permission stands for all-files access.
     */
    private static boolean isGranted(Context context, String permission) {
        // Example: on Android 10 a request for MANAGE_EXTERNAL_STORAGE counts as granted when
        // WRITE_EXTERNAL_STORAGE is.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return PermissionHelper.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return PermissionHelper.isGranted(context, permission);
    }

    public static class PermissionFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system without its request: nothing to answer.
                remove();
                return;
            }
            // The settings page opens only on Android 11 and later, and only when the caller asked
            // for all-files access.
            if (!isGranted(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName())), 1);
            } else {
                requestRuntimePermissions();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Runs whatever the user did on the settings page; the codes are ignored because
            // access is read again from the system.
            requestRuntimePermissions();
        }

        private void requestRuntimePermissions() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(requireContext(), permission)) {
                    // All-files access cannot be asked for in the runtime dialog, so the write
                    // permission is asked for in its place.
                    missing.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                            ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission);
                }
            }
            if (missing.isEmpty()) {
                finish();
            } else {
                requestPermissions(missing.toArray(new String[0]), 2);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Called whatever the user chose; finish checks the real state instead of
            // grantResults.
            finish();
        }

        private void finish() {
            // Checks the caller's original list again, so on Android 11 and later all-files access
            // must really be on, even if the write permission was granted.
            if (isGranted(requireContext(), permissions)) {
                callback.onGranted();
            }
            remove();
        }

        private boolean contains(String permission) {
            for (String p : permissions) {
                if (p.equals(permission)) {
                    return true;
                }
            }
            return false;
        }

        private void remove() {
            // commitAllowingStateLoss lets the removal go ahead even after the activity has saved
            // its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
