package com.pelrazo.hq.api.model;

/**
 * The id, name and resource type of a policy.
 */
public class PolicyBase extends AbstractModel {

    private String resourceTypeName;

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public void setResourceTypeName(String resourceTypeName) {
        this.resourceTypeName = resourceTypeName;
    }
}
