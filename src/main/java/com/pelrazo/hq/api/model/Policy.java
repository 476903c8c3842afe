/*
 * Holds the full form of a policy on top of PolicyBase: its description, modification time and
 * resource type id, plus four nested objects for its assigned groups, configuration map, metric
 * instructions and roles. It only stores and returns what it is given, and no field is
 * initialized, so the nested objects stay null until set.
 */
package com.pelrazo.hq.api.model;

/**
 * A policy: its configuration, metric instructions, roles and the groups it is assigned to.
 */
public class Policy extends PolicyBase {

    private String description;
    /**
     * Primitive long, so it reads 0 when never set; the bean attaches no unit to it.
     */
    private long modifiedDate;
    /**
     * Boxed, so unlike modifiedDate it can be null when no resource type id was given.
     */
    private Integer resourceTypeId;
    private DynamicGroupList assignedGroups;
    private PolicyConfiguration configuration;
    private MetricInstructionList metricInstructionList;
    private RoleList roleList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Integer getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(Integer resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public DynamicGroupList getAssignedGroups() {
        return assignedGroups;
    }

    public void setAssignedGroups(DynamicGroupList assignedGroups) {
        this.assignedGroups = assignedGroups;
    }

    public PolicyConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(PolicyConfiguration configuration) {
        this.configuration = configuration;
    }

    public MetricInstructionList getMetricInstructionList() {
        return metricInstructionList;
    }

    public void setMetricInstructionList(MetricInstructionList metricInstructionList) {
        this.metricInstructionList = metricInstructionList;
    }

    public RoleList getRoleList() {
        return roleList;
    }

    public void setRoleList(RoleList roleList) {
        this.roleList = roleList;
    }
}
