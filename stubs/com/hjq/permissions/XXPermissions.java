/*
 * Replacement of XXPermissions (not served): the members the app calls. Permissions are checked with ContextCompat
 * and requested through the Activity (a fragment without a view added to it receives the answer); "all files
 * access" (MANAGE_EXTERNAL_STORAGE) is not a runtime permission on Android 11+, so its system page is opened and
 * checked again on return. The settings page of startPermissionActivity is the system's details page of the app,
 * opened for result with request code 1025.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects permission names, without duplicates, for one request. If all of them are already
 * granted, request calls onGranted(list, true) at once. Otherwise it adds a RequestFragment with
 * no view to the activity. On Android 11+ that fragment first opens the all-files page when that
 * access is missing, then asks for the runtime permissions. Below Android 11, all-files access is
 * asked for as WRITE_EXTERNAL_STORAGE. Finally it sorts every asked permission into granted and
 * denied, removes itself, and reports onGranted before onDenied.
 */
public class XXPermissions {

    /** Request code of the settings page opened by startPermissionActivity. */
    public static final int REQUEST_CODE = 1025;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /** Asks for the permissions not yet granted; the callback hears the outcome. */
    public void request(OnPermissionCallback callback) {
        List<String> asked = new ArrayList<>(permissions);
        if (isGranted(context, asked.toArray(new String[0]))) {
            callback.onGranted(asked, true);
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("XXPermissions needs an Activity to ask for permissions");
        }
        RequestFragment fragment = new RequestFragment();
        fragment.asked = asked;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName())
                .commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The permissions list is ignored here: this overload and the others always open the app's
     * details page, whereas XXPermissions picks the settings page that fits the permissions given.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(settingsIntent(activity), REQUEST_CODE);
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        Activity activity = findActivity(context);
        if (activity != null) {
            startPermissionActivity(activity, permissions);
            return;
        }
        Intent intent = settingsIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext()), REQUEST_CODE);
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static boolean isAllFilesAccess(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    private static boolean isGranted(Context context, String permission) {
        if (isAllFilesAccess(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
                return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                        context.getApplicationInfo().uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            }
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Nullable
    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks on behalf of one request and removes itself once the answer is in. */
    public static class RequestFragment extends Fragment {
        private static final int RUNTIME_CODE = 1;
        private static final int ALL_FILES_CODE = 2;

        List<String> asked;
        OnPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system after its request was gone: nothing to answer.
                finish();
                return;
            }
            boolean allFilesMissing = false;
            for (String permission : asked) {
                if (isAllFilesAccess(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !isGranted(requireContext(), permission)) {
                    allFilesMissing = true;
                }
            }
            if (allFilesMissing) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.fromParts("package", requireContext().getPackageName(), null));
                startActivityForResult(intent, ALL_FILES_CODE);
            } else {
                requestRuntime();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == ALL_FILES_CODE && callback != null) {
                requestRuntime();
            }
        }

        private void requestRuntime() {
            List<String> runtime = new ArrayList<>();
            for (String permission : asked) {
                String asRuntime = isAllFilesAccess(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                        ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
                if (!isAllFilesAccess(asRuntime) && !isGranted(requireContext(), asRuntime)
                        && !runtime.contains(asRuntime)) {
                    runtime.add(asRuntime);
                }
            }
            if (runtime.isEmpty()) {
                answer();
            } else {
                requestPermissions(runtime.toArray(new String[0]), RUNTIME_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == RUNTIME_CODE && callback != null) {
                answer();
            }
        }

        private void answer() {
            Activity activity = requireActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : asked) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    if (!isAllFilesAccess(permission)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        never = true;
                    }
                }
            }
            OnPermissionCallback target = callback;
            callback = null;
            finish();
            if (!granted.isEmpty()) {
                target.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                target.onDenied(denied, never);
            }
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
