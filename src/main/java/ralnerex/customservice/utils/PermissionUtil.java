package ralnerex.customservice.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Checks and asks for the runtime permissions that the page's file chooser needs.
 */
public class PermissionUtil {
    public static final int REQUEST_CODE = 0x0F;

    public static boolean checkSelfPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
