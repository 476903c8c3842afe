// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.grouping.shared;

public class GroupDuplicateNameException extends Exception {
    public GroupDuplicateNameException(String message) {
        super(message);
    }
}
