package com.pelrazo.hq.api.model;

import java.util.Map;

/**
 * The configuration values of a policy: product, measurement and control options by name.
 */
public class PolicyConfiguration {

    private Map<String, String> configurationValues;

    public Map<String, String> getConfigurationValues() {
        return configurationValues;
    }

    public void setConfigurationValues(Map<String, String> configurationValues) {
        this.configurationValues = configurationValues;
    }
}
