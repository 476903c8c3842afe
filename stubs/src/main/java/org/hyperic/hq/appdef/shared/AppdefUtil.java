// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.authz.server.session.Resource;

public final class AppdefUtil {

    private AppdefUtil() {
    }

    public static AppdefEntityID newAppdefEntityId(Resource resource) {
        return new AppdefEntityID(resource);
    }
}
