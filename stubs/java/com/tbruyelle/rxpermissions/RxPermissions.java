package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for the RxJava 1 runtime permission helper (its RxJava 1 release is not available here),
 * written from ChooseWayActivity's use of it. Permissions are asked through a headless fragment
 * added to the activity; the system's answer comes back to that fragment and is emitted there.
 * The context given to {@link #getInstance(Context)} must be a FragmentActivity for requestEach.
 */
public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissions";

    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限，每个权限发出一个 {@link Permission}：已授予的立即发出，其余在系统回复后发出
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Permission> granted = new ArrayList<>();
            List<String> asked = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    granted.add(new Permission(permission, true));
                } else {
                    asked.add(permission);
                }
            }
            if (asked.isEmpty()) {
                return Observable.from(granted);
            }
            RequestFragment fragment = new RequestFragment();
            fragment.mAnswers = PublishSubject.create();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitNow();
            fragment.requestPermissions(asked.toArray(new String[0]), 1);
            return Observable.from(granted).concatWith(fragment.mAnswers);
        });
    }

    /**
     * 无界面的 Fragment，接收系统对权限请求的回复
     */
    public static class RequestFragment extends Fragment {
        private PublishSubject<Permission> mAnswers;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                mAnswers.onNext(new Permission(permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            mAnswers.onCompleted();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
