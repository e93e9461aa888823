/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served): the outcome of a
 * permission request; for a combined request, name joins the names with ", " and granted is true
 * only when every one was granted.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
