/*
 * Builds a RoleList of basic role nodes from a collection of roles on behalf of a subject. It
 * first checks that the subject has the view-role permission, then narrows the roles through the
 * roles helper and maps each remaining role in turn.
 */
package com.pelrazo.hq.api.utils;

import com.pelrazo.hq.api.model.RoleList;
import com.pelrazo.hq.api.model.RoleNodeBase;
import com.pelrazo.hq.api.transfer.mapping.RoleNodeMapper;
import com.pelrazo.hq.management.shared.RolesHelper;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManager;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleNodeHelper {
    @Autowired private RolesHelper rolesHelper;
    /**
     * Taken from the factory in the constructor rather than injected, so it is set before any call
     * to mapRoles.
     */
    private final PermissionManager permissionManager;
    
    private final Log log = LogFactory.getLog(RoleNodeHelper.class);
    
    private RoleNodeHelper() {
        permissionManager = PermissionManagerFactory.getInstance();
    }

    public RoleList mapRoles(AuthzSubject authzSubject, Collection<Role> roles) {
        try {

            // Throws PermissionException when the subject lacks view permission on the role type,
            // which sends control to the catch block below.
            permissionManager.check(authzSubject.getId(), AuthzConstants.authzRole, AuthzConstants.perm_viewRole);

        } catch (PermissionException e) {
            
            log.warn("subjectId=" + authzSubject + " tried to update roles " +
                    "associated with group or policy," +
                    " but does not have modification privilege on roles, ignoring role update");
            log.debug(e, e);
            // A denied subject gets an empty list instead of an exception, so callers cannot tell
            // denial from having no roles.
            return new RoleList();
        }

        // The size passed here comes from the collection before filtering, so it can exceed the
        // number of roles actually added.
        RoleList roleList = new RoleList(roles.size());
        // Only roles returned by the filter for this subject are mapped; the original collection
        // is not used after this line.
        roles = rolesHelper.filterRoles(roles, authzSubject);
        for (Role role : roles) {
            RoleNodeBase roleNode = RoleNodeMapper.mapBasic(role);
            roleList.addModelObject(roleNode);
        }
        return roleList;
    }
}
