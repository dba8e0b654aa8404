package com.lorritec.app.listener;

/**
 * Result of a permission request. onFailure receives the permission string involved.
 */
public interface PermissionCallback {

    void onSuccess();

    void onFailure(boolean isCanceledOnTouchOutside, String strPermission);
}
