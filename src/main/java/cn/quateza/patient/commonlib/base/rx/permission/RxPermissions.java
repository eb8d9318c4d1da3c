package cn.quateza.patient.commonlib.base.rx.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * @desp 运行时权限: asks the host Activity for the permissions not yet granted and emits one
 * {@link Permission} per permission asked.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Context mContext;

    private RxPermissions(Context context) {
        this.mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Each item of the source triggers one request of the permissions.
     */
    public <T> Observable.Transformer<T, Permission> ensureEach(final String... permissions) {
        return new Observable.Transformer<T, Permission>() {
            @Override
            public Observable<Permission> call(Observable<T> trigger) {
                return trigger.flatMap(new Func1<T, Observable<Permission>>() {
                    @Override
                    public Observable<Permission> call(T o) {
                        return request(permissions);
                    }
                });
            }
        };
    }

    private Observable<Permission> request(String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        PermissionsFragment fragment = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true)));
                continue;
            }
            if (fragment == null) {
                fragment = getFragment();
            }
            if (fragment == null) {
                // no Activity to ask through: the permission stays denied
                list.add(Observable.just(new Permission(permission, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.subjects.get(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            fragment.requestPermissions(unrequested.toArray(new String[unrequested.size()]), 42);
        }
        return Observable.concat(Observable.from(list));
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionsFragment getFragment() {
        if (!(mContext instanceof FragmentActivity)) {
            return null;
        }
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * Headless fragment that receives the answers of the host's permission dialog.
     */
    public static class PermissionsFragment extends Fragment {
        private final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onCompleted();
            }
        }
    }
}
