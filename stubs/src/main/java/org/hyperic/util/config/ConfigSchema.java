// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.util.config;

import java.util.ArrayList;
import java.util.List;

/** The config options that a resource type offers for one config type. */
public class ConfigSchema {

    private final List<ConfigOption> options = new ArrayList<ConfigOption>();

    public List<ConfigOption> getOptions() {
        return options;
    }

    public void addOption(ConfigOption option) {
        options.add(option);
    }

    /** @return whether the option of this name holds a secret: its name holds "pass" */
    public static boolean isSecret(String name) {
        return name.toLowerCase().contains("pass");
    }
}
