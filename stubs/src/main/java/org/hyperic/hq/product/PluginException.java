// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.product;

public class PluginException extends Exception {
    public PluginException(String message) {
        super(message);
    }
}
