// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.management.shared;

import java.util.Set;

import org.hyperic.hq.authz.server.session.Resource;

/** What the members of a dynamic group match: a resource name regex and prototypes. */
public class GroupCriteria {

    private String name;
    private String description;
    private String resourceNameRegex;
    private Set<Resource> resourcePrototypes;
    private String creator;
    private long ctime;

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

    public String getResourceNameRegex() {
        return resourceNameRegex;
    }

    public void setResourceNameRegex(String resourceNameRegex) {
        this.resourceNameRegex = resourceNameRegex;
    }

    public Set<Resource> getResourcePrototypes() {
        return resourcePrototypes;
    }

    public void setResourcePrototypes(Set<Resource> resourcePrototypes) {
        this.resourcePrototypes = resourcePrototypes;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
