// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.server.session;

/**
 * A resource of the inventory: a prototype (resource type), a monitored resource, or the resource of a group or
 * policy, which carries its owner.
 */
public class Resource {

    private final Integer id;
    private String name;
    private final ResourceType resourceType;
    private Resource prototype;
    private final AuthzSubject owner;

    public Resource(Integer id, String name, ResourceType resourceType, Resource prototype, AuthzSubject owner) {
        this.id = id;
        this.name = name;
        this.resourceType = resourceType;
        this.prototype = prototype;
        this.owner = owner;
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

    public ResourceType getResourceType() {
        return resourceType;
    }

    public Resource getPrototype() {
        return prototype;
    }

    public void setPrototype(Resource prototype) {
        this.prototype = prototype;
    }

    public AuthzSubject getOwner() {
        return owner;
    }

    /** Resources are removed at once here: none waits for an asynchronous delete. */
    public boolean isInAsyncDeleteState() {
        return false;
    }
}
