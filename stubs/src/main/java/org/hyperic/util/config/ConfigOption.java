// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.util.config;

public class ConfigOption {

    private final String name;

    public ConfigOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
