// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

public final class PermissionManagerFactory {

    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManagerFactory() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }
}
