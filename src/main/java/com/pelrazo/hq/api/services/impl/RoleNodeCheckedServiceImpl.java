/*
 * Builds the tree of roles a caller may see, as a RoleNode root named roleRoot holding the roles
 * left after filtering. In EDIT mode the caller must first pass the role manager's modify check;
 * in every mode the caller then needs the view-role permission. The role list is fetched, pruned
 * of system roles in place, and mapped under the root. Any PermissionException becomes 403
 * USER_NOT_AUTHORIZED_MODIFY_ROLE, even one raised by the view check.
 */
package com.pelrazo.hq.api.services.impl;

import com.pelrazo.hq.api.model.RoleNode;
import com.pelrazo.hq.api.services.RoleNodeCheckedService;
import com.pelrazo.hq.api.transfer.mapping.RoleNodeMapper;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.api.transfer.mapping.ExceptionToErrorCodeMapper.ErrorCode;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManager;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.authz.shared.RoleManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleNodeCheckedServiceImpl extends UiRestApiService implements RoleNodeCheckedService {

    private final Log log = LogFactory.getLog(RoleNodeCheckedServiceImpl.class);
    @Autowired
    private RoleManager roleManager;
	/**
	 * Obtained from PermissionManagerFactory in the constructor, unlike roleManager, which Spring
	 * injects.
	 */
	private PermissionManager permissionManager;
	
	public RoleNodeCheckedServiceImpl() {
		permissionManager = PermissionManagerFactory.getInstance();
	}

    @Override
    public RoleNode getAvailableRolesBySubject(Mode mode) throws SessionNotFoundException,
             SessionTimeoutException {
        Collection<Role> roles = null;
        try {
            ApiMessageContext ctx = newApiMessageContext();
            AuthzSubject authzSubject = ctx.getAuthzSubject();
            // The modify check runs before the view check, so in EDIT mode a caller lacking modify
            // rights is refused before any roles are read.
            if(Mode.EDIT == mode) {
                roleManager.checkCanModify(authzSubject);
            }
			roles = Collections.emptyList();
			// check permission to view roles. on error will throw a PermissionException
			permissionManager.check(authzSubject.getId(), AuthzConstants.authzRole,
					AuthzConstants.perm_viewRole);
			// filterRoles removes entries through the iterator, so the collection returned by
			// getAllRoles must support removal.
			roles = roleManager.getAllRoles();
			filterRoles(roles, authzSubject);
			RoleNode parent = new RoleNode();
			parent.setName("roleRoot");
			RoleNodeMapper.map(roles, parent, false);
            return parent;
        } catch (PermissionException e) {
            log.debug(e,e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(Response.Status.FORBIDDEN,
                    ErrorCode.USER_NOT_AUTHORIZED_MODIFY_ROLE);
            throw webApplicationException;
        }
    }

	private void filterRoles(Collection<Role> roles, AuthzSubject authzSubject) {
		// Remove the system roles; a superuser keeps only the root role among them.
		boolean isSuperUser = permissionManager.isSuperUser(authzSubject);
		Iterator<Role> it = roles.iterator();
		while (it.hasNext()) {
			Role role = it.next();
			// For a superuser, roles {root (system), another system role, a custom role} leave
			// root and the custom role; for anyone else only the custom role remains.
			if (role.isSystem()) {
				if (isSuperUser) {
					// rootRoleId is compared with equals, so the match is by value rather than by
					// object identity.
					if (!role.getId().equals(AuthzConstants.rootRoleId)) {
						it.remove();
					}
				} else {
					it.remove();
				}
			}
		}
	}
}
