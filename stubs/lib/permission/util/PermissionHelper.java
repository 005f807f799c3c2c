// Small working replacement (asks the system) of the permission library lib.permission.util: isGranted only.
// MANAGE_EXTERNAL_STORAGE is not a runtime permission: from Android 11 the system keeps it as the app-op
// "all files access" (what Environment.isExternalStorageManager() reads; asked here directly, for the app's own
// package), falling back to the permission itself while the app-op is at its default; before Android 11, and for
// every other permission, the permission is checked.
package lib.permission.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                    context.getPackageName());
            if (mode != AppOpsManager.MODE_DEFAULT) {
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
