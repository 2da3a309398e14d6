/*
 * Runs one permission request from start to callback. start() looks up which permissions are
 * missing and asks only for those. It does this through a RequestFragment that it adds to the
 * screen at once, so that requestPermissions can be called right after. The fragment receives the
 * system's answer, removes itself and calls deliver(). deliver() checks every permission again
 * instead of reading grantResults, so the callback always matches the real state at that moment.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One request for runtime permissions. start() asks the system for the permissions not yet
 * granted (through a window-less fragment on the screen, which receives the answer), then runs
 * onGranted with all permissions when every one is granted, else onDenied with the refused ones.
 */
public class PermissionRequest {

    /**
     * Gets the granted or the refused permissions.
     */
    public interface Action {
        void onAction(List<String> permissions);
    }

    public static final String FRAGMENT_TAG = "app.permission.PermissionRequest";
    /**
     * RequestFragment drops any permission result that carries a different request code.
     */
    public static final int REQUEST_CODE = 0x5E1;

    public Context context;
    public String[] permissions;
    public Action grantedAction;
    public Action deniedAction;

    /**
     * The array is kept as given; deliver() passes it whole to onGranted.
     */
    public PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(Action action) {
        this.grantedAction = action;
        return this;
    }

    public PermissionRequest onDenied(Action action) {
        this.deniedAction = action;
        return this;
    }

    public void start() {
        // Permissions that are already granted are not asked for again.
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            // Nothing is missing, so the result is delivered at once, inside start(), and no
            // fragment is added.
            deliver();
            return;
        }
        Activity activity = PermissionHelper.findActivity(context);
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            // No screen to ask on: report the current state.
            deliver();
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        // A retained fragment keeps the same object, and so its request field, through a
        // configuration change such as a rotation, so the answer still reaches this request.
        fragment.setRetainInstance(true);
        // The commit runs now so the fragment is attached before requestPermissions on the next
        // line. Allowing state loss lets this work even after the screen has saved its state.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public void deliver() {
        // The result comes from the current state, not from what the dialog returned. onGranted
        // gets the full list as passed in. onDenied gets only the permissions still missing. An
        // action that was never set is skipped.
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            if (grantedAction != null) {
                grantedAction.onAction(Arrays.asList(permissions));
            }
        } else if (deniedAction != null) {
            deniedAction.onAction(denied);
        }
    }

    /**
     * Receives the system's answer and removes itself.
     */
    public static class RequestFragment extends Fragment {

        /**
         * Set by start() before the fragment is added. Cleared after delivery so that a second
         * result cannot run the actions twice.
         */
        public PermissionRequest request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After the process dies, the system builds this fragment again with an empty request,
            // so it has nothing to report.
            if (request == null) {
                // Recreated after the process died: the request is gone.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment removes itself before delivering, so it never outlives one answer.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.deliver();
                request = null;
            }
        }
    }
}
