package com.tbruyelle.rxpermissions;

/**
 * Stand-in for the permission library's answer item (its RxJava 1 release is not available here),
 * written from ChooseWayActivity's use of it: one answer for one requested permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
