/*
 * Holds one server configuration as a type, a status and a map of named string properties;
 * getProperty and addProperty read and write that map directly.
 */
package com.pelrazo.hq.api.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A configuration of the server, such as its LDAP configuration: its properties and whether it is active.
 */
public class ServerConfig {

    private ServerConfigType type;
    private ServerConfigStatus status;
    /**
     * Starts as an empty HashMap, so getProperty gives null for an unknown name, and addProperty
     * with an existing name replaces its value.
     */
    private Map<String, String> properties = new HashMap<String, String>();

    /**
     * Leaves type and status null until they are set.
     */
    public ServerConfig() {
    }

    public ServerConfig(ServerConfigType type) {
        this.type = type;
    }

    public ServerConfigType getType() {
        return type;
    }

    public void setType(ServerConfigType type) {
        this.type = type;
    }

    public ServerConfigStatus getStatus() {
        return status;
    }

    public void setStatus(ServerConfigStatus status) {
        this.status = status;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }
}
