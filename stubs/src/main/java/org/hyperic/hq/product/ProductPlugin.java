// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.product;

public final class ProductPlugin {

    /** In the order of the indexes of AllConfigResponses. */
    public static final String[] CONFIGURABLE_TYPES = { "product", "measurement", "control" };

    private ProductPlugin() {
    }
}
