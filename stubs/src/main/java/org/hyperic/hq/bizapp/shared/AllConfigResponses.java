// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.bizapp.shared;

import org.hyperic.util.config.ConfigResponse;

/** The product (0), measurement (1) and control (2) configurations, each with whether it is to be set. */
public class AllConfigResponses {

    private final ConfigResponse[] configs = new ConfigResponse[3];
    private final boolean[] shouldConfig = new boolean[3];

    public ConfigResponse getConfig(int type) {
        return configs[type];
    }

    public void setConfig(int type, ConfigResponse config) {
        configs[type] = config;
    }

    public boolean getShouldConfig(int type) {
        return shouldConfig[type];
    }

    public void setShouldConfig(int type, boolean should) {
        shouldConfig[type] = should;
    }
}
