// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions.RxPermissions): request(...) emits true at once
// when every permission is already granted; otherwise PermissionsActivity asks the platform and the Observable
// emits, after the user's answer, whether all of them are granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

public class RxPermissions {
    static final Map<Integer, PublishSubject<Boolean>> PENDING = new HashMap<>();
    private static RxPermissions sInstance;
    private static int sNextRequest;
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        if (sInstance == null) sInstance = new RxPermissions(context.getApplicationContext());
        return sInstance;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (allGranted(context, permissions)) return Observable.just(true);
                PublishSubject<Boolean> result = PublishSubject.create();
                int requestCode = sNextRequest++ & 0xffff;
                PENDING.put(requestCode, result);
                context.startActivity(new Intent(context, PermissionsActivity.class)
                        .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions)
                        .putExtra(PermissionsActivity.EXTRA_REQUEST_CODE, requestCode)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return result;
            }
        });
    }

    static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
