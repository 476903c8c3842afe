// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hyperic.hq.management.shared.GroupCriteria;

/** A group of resources; a group with criteria is dynamic. It has a resource of its own and carries roles. */
public class ResourceGroup {

    private final Integer id;
    private String name;
    private String description;
    private final Resource resource;
    private GroupCriteria groupCriteria;
    private Collection<Role> roles = new ArrayList<Role>();
    private List<Resource> members = new ArrayList<Resource>();

    public ResourceGroup(Integer id, String name, String description, Resource resource) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.resource = resource;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Resource getResource() {
        return resource;
    }

    public GroupCriteria getGroupCriteria() {
        return groupCriteria;
    }

    public void setGroupCriteria(GroupCriteria groupCriteria) {
        this.groupCriteria = groupCriteria;
    }

    public Collection<Role> getRoles() {
        return roles;
    }

    public void setRoles(Collection<Role> roles) {
        this.roles = roles;
    }

    public List<Resource> getMembers() {
        return members;
    }

    public void setMembers(List<Resource> members) {
        this.members = members;
    }
}
