// Stand-in for RxPermissions 0.9.x: the invisible activity that asks the platform for the permissions and hands
// the answer (all granted or not) to the Observable that RxPermissions.request returned.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import rx.subjects.PublishSubject;

public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST_CODE = "requestCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
                    getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishSubject<Boolean> result = RxPermissions.PENDING.remove(requestCode);
        if (result != null) {
            result.onNext(RxPermissions.allGranted(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)));
            result.onCompleted();
        }
        finish();
    }
}
