/*
 * Runtime permissions asked for by group or by name. The constructor expands each group into
 * permission names kept in an ordered set. request checks them against the top activity: when none
 * are missing, or the activity cannot host a support fragment, report answers at once; otherwise a
 * viewless RequestFragment is added. The fragment asks for the missing permissions, removes itself
 * when the user answers, then calls back into report on the PermissionUtils that created it.
 * report checks every permission again and calls exactly one of the callback's two methods.
 */
package syretor.com.librarybase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions by group ("android.permission-group.CAMERA", "...STORAGE",
 * "...PHONE"): permission(...).callback(...).request(). Those already granted are reported at
 * once; the others are asked for from the top activity and reported when the user answers.
 * Java, so that callbacks may be written with List or MutableList.
 */
public final class PermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * Ordered and free of duplicates, so asking for STORAGE twice adds its two permissions once
     * each.
     */
    private final Set<String> permissions = new LinkedHashSet<>();
    private FullCallback callback;

    private PermissionUtils(String... groups) {
        for (String group : groups) {
            switch (group) {
                case "android.permission-group.CAMERA":
                    permissions.add(Manifest.permission.CAMERA);
                    break;
                case "android.permission-group.STORAGE":
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case "android.permission-group.PHONE":
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    break;
                default:
                    // Any other string is taken as a permission name as it stands.
                    permissions.add(group);
            }
        }
    }

    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // Throws if no activity is open, since last() on an empty list has no element to return.
        Activity activity = ActivityCollector.INSTANCE.topActivity();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // A plain Activity cannot host the support fragment, so the answer comes at once and the
        // missing permissions go to onDenied.
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            report(activity);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Plain fields, not arguments, so a recreated fragment finds owner null and removes itself
        // in onCreate.
        fragment.owner = this;
        fragment.toAsk = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "PermissionUtils").commitAllowingStateLoss();
    }

    /**
     * Reads each permission's state again instead of the grant results. Example: CAMERA and
     * STORAGE asked, only CAMERA granted, gives onDenied with READ and WRITE_EXTERNAL_STORAGE in
     * the second list.
     */
    private void report(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                // A denied permission for which no rationale would be shown is also put on the
                // denied-forever list.
                if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    deniedForever.add(p);
                }
            }
        }
        // Without a callback the result is worked out and dropped.
        if (callback == null) return;
        // onGranted only when every permission is held, with the full list; a single denial sends
        // the whole answer to onDenied.
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    /**
     * A fragment with no view that asks for the permissions and hands the answer back.
     */
    public static class RequestFragment extends Fragment {
        PermissionUtils owner;
        String[] toAsk;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is fixed, and the result handler does not check it.
            requestPermissions(toAsk, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The activity is taken before the removal is committed, because report needs it to
            // check the permissions.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // grantResults are not used; report checks each permission again.
            if (activity != null) owner.report(activity);
        }
    }
}
