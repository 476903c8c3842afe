// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.util.config;

import java.util.Map;

/** The values of config options, by name. */
public class ConfigResponse {

    private final Map<String, String> config;

    public ConfigResponse(Map<String, String> config) {
        this.config = config;
    }

    /** @return the values themselves, not a copy */
    public Map<String, String> getConfig() {
        return config;
    }

    public String getValue(String name) {
        return config.get(name);
    }
}
