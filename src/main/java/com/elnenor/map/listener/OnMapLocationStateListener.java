/*
 * Location listener also told when locating starts and when permission is denied.
 */
package com.elnenor.map.listener;

public interface OnMapLocationStateListener extends OnLocationListener {
    void onStartLocation();
    void onLocationPermissionDenied();
}
