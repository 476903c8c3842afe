// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.bizapp.shared;

import java.util.Properties;

import org.hyperic.hq.common.Inventory;

/** The server's config properties. */
public class ConfigBoss {

    /** @return a copy of the server's config properties */
    public Properties getConfig() {
        Properties copy = new Properties();
        copy.putAll(Inventory.get().config);
        return copy;
    }

    public void setConfig(int sessionId, Properties props) {
        Inventory.get().config.putAll(props);
    }
}
