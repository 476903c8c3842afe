// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.authz.server.session.Resource;

/** The id of an entity that permissions are checked on. */
public class AppdefEntityID {

    private final Resource resource;

    public AppdefEntityID(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }
}
