/*
 * Abstracts the four permission operations the presenter needs, so it never touches an Activity
 * directly.
 */
package com.rensatec.wallet.permissions.action;

public interface PermissionAction {

    boolean hasSelfPermission(String permission);

    void requestPermission(String permission, int requestCode);

    void requestPermission(String[] permission, int requestCode);

    boolean shouldShowRequestPermissionRationale(String permission);
}
