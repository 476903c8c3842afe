/*
 * Resolves role ids into roles through the injected RoleManager, and strips system roles from a
 * role collection. getAllowedRoles fails on the first unknown id, while filterRoles asks the
 * permission manager once whether the subject is a superuser.
 */
package com.pelrazo.hq.management.server.session;

import com.pelrazo.hq.management.exception.RoleNotFoundException;
import com.pelrazo.hq.management.shared.RolesHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.authz.shared.RoleManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RolesHelperImpl implements RolesHelper {

    @Autowired
    private RoleManager roleManager;

    @Override
    public Collection<Role> getAllowedRoles(AuthzSubject subject, Collection<Integer> roleIds) {
        List<Role> result = new ArrayList<Role>();
        // A null id collection yields an empty list rather than an error.
        if (roleIds != null) {
            for (Integer roleId : roleIds) {
                Role role = roleManager.findRoleById(roleId);
                if (role == null) {
                    // One unknown id aborts the whole lookup, so callers never receive a partial
                    // list.
                    throw new RoleNotFoundException(roleId);
                }
                result.add(role);
            }
        }
        return result;
    }

    @Override
    public Collection<Role> filterRoles(Collection<Role> roles, AuthzSubject subject) {
        // Leave out the system roles; a superuser keeps only the root role among them.
        boolean isSuperUser = PermissionManagerFactory.getInstance().isSuperUser(subject);
        List<Role> result = new ArrayList<Role>();
        // The roles argument must not be null; iterating it would throw NullPointerException.
        for (Role role : roles) {
            // Example: a superuser given the root role, another system role and a plain role keeps
            // the root and plain roles, while any other subject keeps only the plain one.
            if (!role.isSystem() || (isSuperUser && role.getId().equals(AuthzConstants.rootRoleId))) {
                result.add(role);
            }
        }
        return result;
    }
}
