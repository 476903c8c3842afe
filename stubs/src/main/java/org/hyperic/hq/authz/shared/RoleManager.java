// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

import java.util.ArrayList;
import java.util.Collection;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.common.Inventory;

public class RoleManager {

    public void checkCanModify(AuthzSubject subject) throws PermissionException {
        PermissionManagerFactory.getInstance().check(subject.getId(), AuthzConstants.authzRole,
                AuthzConstants.perm_modifyRole);
    }

    /** @return a fresh collection of all the roles, which the caller may change */
    public Collection<Role> getAllRoles() {
        return new ArrayList<Role>(Inventory.get().roles.values());
    }

    /** @return the role, or null when there is none */
    public Role findRoleById(Integer id) {
        return Inventory.get().roles.get(id);
    }

    /** @return the role, or null when there is none of that name */
    public Role findRoleByName(String name) {
        for (Role role : Inventory.get().roles.values()) {
            if (role.getName().equals(name)) {
                return role;
            }
        }
        return null;
    }
}
