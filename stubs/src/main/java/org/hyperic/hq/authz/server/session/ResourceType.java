// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.server.session;

/** A kind of resource: platform, server or service prototype, group, policy, role. */
public class ResourceType {

    private final Integer id;

    public ResourceType(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
