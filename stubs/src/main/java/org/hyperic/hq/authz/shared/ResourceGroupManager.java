// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.common.Inventory;
import org.springframework.beans.factory.annotation.Autowired;

public class ResourceGroupManager {

    @Autowired
    private ResourceManager resourceManager;

    /** Creates a group with a resource of its own, owned by its creator. */
    public ResourceGroup createResourceGroup(AuthzSubject owner, String name, String description) {
        Resource resource = resourceManager.createResource(owner,
                resourceManager.findResourceTypeById(AuthzConstants.authzGroup), null, name);
        ResourceGroup group = new ResourceGroup(Inventory.get().nextId(), name, description, resource);
        Inventory.get().groups.put(group.getId(), group);
        return group;
    }

    /** @return the group, or null when there is none */
    public ResourceGroup getResourceGroupById(Integer id) {
        return Inventory.get().groups.get(id);
    }

    public Collection<ResourceGroup> getAllResourceGroups() {
        return new ArrayList<ResourceGroup>(Inventory.get().groups.values());
    }

    public List<Resource> getMembers(Collection<ResourceGroup> groups) {
        List<Resource> members = new ArrayList<Resource>();
        for (ResourceGroup group : groups) {
            members.addAll(group.getMembers());
        }
        return members;
    }

    public void removeResourceGroup(ResourceGroup group) {
        Inventory.get().groups.remove(group.getId());
        resourceManager.removeResource(group.getResource());
    }
}
