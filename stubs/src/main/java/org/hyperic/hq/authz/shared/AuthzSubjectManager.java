// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.common.Inventory;

public class AuthzSubjectManager {

    /** @return the subject, or null when there is none of that name */
    public AuthzSubject findSubjectByName(String name) {
        return Inventory.get().subjects.get(name);
    }
}
