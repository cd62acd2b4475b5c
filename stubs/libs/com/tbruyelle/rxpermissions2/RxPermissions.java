// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, tbruyelle), which no registry serves.
// It is not the library: only the members this app calls, written from its callers.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks the user for runtime permissions and emits the answers. Permissions already granted (and
 * every permission before Android 6) are answered at once from checkSelfPermission; the others
 * are requested through a headless fragment added to the activity, whose
 * onRequestPermissionsResult emits the answers.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Runs checkSelfPermission on every Android version, while the library reports each permission
     * as granted before Android 6 without checking, so pre-6 answers here can come back false.
     */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One item: true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    /**
     * One Permission per requested permission, in the order given.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        final List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                toAsk.add(permission);
            }
        }
        // Answers in this branch are worked out when requestEach is called, not when it is
        // subscribed to; the library checks only on subscription.
        if (toAsk.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            List<Permission> result = new ArrayList<>();
            for (String permission : permissions) {
                result.add(new Permission(permission, isGranted(permission), false));
            }
            return Observable.fromIterable(result);
        }
        return Observable.defer(() -> {
            PermissionsFragment fragment = getFragment();
            PublishSubject<List<Permission>> subject = PublishSubject.create();
            fragment.ask(permissions, subject);
            return subject.take(1).flatMap(Observable::fromIterable);
        });
    }

    /**
     * One Permission for all: granted when all are, with the rationale flag when any denied one
     * may be asked again.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    private PermissionsFragment getFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Headless fragment that receives the system's permission result.
     */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private String[] mAsked;
        private PublishSubject<List<Permission>> mSubject;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, PublishSubject<List<Permission>> subject) {
            mAsked = permissions;
            mSubject = subject;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || mSubject == null) {
                return;
            }
            List<Permission> result = new ArrayList<>();
            for (String name : mAsked) {
                boolean granted = ContextCompat.checkSelfPermission(getActivity(), name)
                        == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(name)) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                boolean rationale = !granted
                        && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), name);
                result.add(new Permission(name, granted, rationale));
            }
            PublishSubject<List<Permission>> subject = mSubject;
            mSubject = null;
            subject.onNext(result);
            subject.onComplete();
        }
    }
}
