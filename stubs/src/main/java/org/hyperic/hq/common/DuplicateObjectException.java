// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.common;

public class DuplicateObjectException extends Exception {
    public DuplicateObjectException(String message) {
        super(message);
    }
}
