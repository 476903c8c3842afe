/*
 * Carries one dynamic group as a plain bean of get and set pairs, with no logic of its own. The
 * string fields hold the group and its criteria as text, and three list fields hold the resource
 * types, policies and roles linked to it. No field is initialized, so the list fields stay null
 * until their setters are called, and a reader must allow for that.
 */
package com.pelrazo.hq.api.model;

/**
 * A dynamic group: its criteria, resource types, policies, roles and number of members.
 */
public class DynamicGroup extends DynamicGroupBase {

    private String description;
    private String owner;
    /**
     * Primitive, so an unset count reads as 0 rather than null; the bean counts nothing itself and
     * only holds the number it is given.
     */
    private int numberOfMembers;
    private String criteriaName;
    private String criteriaDescription;
    private String criteriaResourceNameRegex;
    /**
     * The criteria's resource types as one string, apart from the structured resourceTypes list
     * below; nothing here keeps the two in step.
     */
    private String criteriaResourceTypes;
    private ResourceTypeNodeList resourceTypes;
    private PolicyList policyList;
    private RoleList roleList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getNumberOfMembers() {
        return numberOfMembers;
    }

    public void setNumberOfMembers(int numberOfMembers) {
        this.numberOfMembers = numberOfMembers;
    }

    public String getCriteriaName() {
        return criteriaName;
    }

    public void setCriteriaName(String criteriaName) {
        this.criteriaName = criteriaName;
    }

    public String getCriteriaDescription() {
        return criteriaDescription;
    }

    public void setCriteriaDescription(String criteriaDescription) {
        this.criteriaDescription = criteriaDescription;
    }

    public String getCriteriaResourceNameRegex() {
        return criteriaResourceNameRegex;
    }

    public void setCriteriaResourceNameRegex(String criteriaResourceNameRegex) {
        this.criteriaResourceNameRegex = criteriaResourceNameRegex;
    }

    public String getCriteriaResourceTypes() {
        return criteriaResourceTypes;
    }

    public void setCriteriaResourceTypes(String criteriaResourceTypes) {
        this.criteriaResourceTypes = criteriaResourceTypes;
    }

    public ResourceTypeNodeList getResourceTypes() {
        return resourceTypes;
    }

    public void setResourceTypes(ResourceTypeNodeList resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

    public PolicyList getPolicyList() {
        return policyList;
    }

    public void setPolicyList(PolicyList policyList) {
        this.policyList = policyList;
    }

    public RoleList getRoleList() {
        return roleList;
    }

    public void setRoleList(RoleList roleList) {
        this.roleList = roleList;
    }
}
