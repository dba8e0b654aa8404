package com.lorritec.app.listener;

/**
 * Result of a permission request. onFailure receives a message saying why it failed.
 */
public interface PermissionCallback {

    void onSuccess();

    void onFailure(boolean isCanceledOnTouchOutside, String message);
}
