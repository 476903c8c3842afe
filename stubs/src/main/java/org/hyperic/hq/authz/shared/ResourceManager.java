// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.common.Inventory;

public class ResourceManager {

    public ResourceType findResourceTypeById(Integer id) {
        return Inventory.get().types.get(id);
    }

    public Resource getResourceById(Integer id) {
        return Inventory.get().resources.get(id);
    }

    /** @return the prototype, or null when there is none of that name */
    public Resource findResourcePrototypeByName(String name) {
        return Inventory.get().prototypes.get(name);
    }

    public List<Resource> findAllAppdefPrototypes() {
        return new ArrayList<Resource>(Inventory.get().prototypes.values());
    }

    /** @return the monitored resources: platforms, servers and services */
    public List<Resource> findAllAppdefResources() {
        return new ArrayList<Resource>(Inventory.get().appdefResources);
    }

    public Resource createResource(AuthzSubject owner, ResourceType type, Resource prototype, String name) {
        Resource resource = new Resource(Inventory.get().nextId(), name, type, prototype, owner);
        Inventory.get().resources.put(resource.getId(), resource);
        return resource;
    }

    public void removeResource(Resource resource) {
        Inventory.get().resources.remove(resource.getId());
    }
}
