/*
 * Hands the context and permission list straight to XXPermissions.startPermissionActivity and
 * returns nothing.
 */
package app.permission;

import android.content.Context;

import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 权限被拒后，跳转到应用设置页重新开启
 */
public class PermissionHelper {

    public static void requestPermissions(Context context, List<String> permissions) {
        XXPermissions.startPermissionActivity(context, permissions);
    }
}
