// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2): only the constructor that the app calls.
package com.tbruyelle.rxpermissions2;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class RxPermissions {

    public RxPermissions(@NonNull Fragment fragment) {
    }
}
