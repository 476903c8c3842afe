package com.pelrazo.hq.management.shared;

import java.util.Collection;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Role;

public interface RolesHelper {

    /**
     * @return the roles of these ids; none when there are no ids
     * @throws com.pelrazo.hq.management.exception.RoleNotFoundException for an unknown id
     */
    Collection<Role> getAllowedRoles(AuthzSubject subject, Collection<Integer> roleIds);

    /**
     * @return a copy of the roles without the system roles; a superuser keeps the root role
     */
    Collection<Role> filterRoles(Collection<Role> roles, AuthzSubject subject);
}
