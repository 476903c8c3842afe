// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

public class PermissionException extends Exception {
    public PermissionException(String message) {
        super(message);
    }
}
