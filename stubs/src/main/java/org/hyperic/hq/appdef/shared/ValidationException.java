// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.appdef.shared;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
