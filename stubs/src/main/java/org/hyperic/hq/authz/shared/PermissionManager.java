// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.authz.shared;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.common.Inventory;

/**
 * A superuser (a member of the root role) may do everything; another subject may view the resources it owns and
 * do view operations, nothing else.
 */
public class PermissionManager {

    public boolean isSuperUser(AuthzSubject subject) {
        return isSuperUser(subject.getId());
    }

    private boolean isSuperUser(Integer subjectId) {
        Role root = Inventory.get().roles.get(AuthzConstants.rootRoleId);
        return root != null && root.getSubjects().stream().anyMatch(s -> s.getId().equals(subjectId));
    }

    private boolean canView(AuthzSubject subject, Resource resource) {
        return isSuperUser(subject) || subject.equals(resource.getOwner());
    }

    public void check(Integer subjectId, Integer resourceTypeId, String operation) throws PermissionException {
        if (!operation.startsWith("view") && !isSuperUser(subjectId)) {
            throw new PermissionException("Subject " + subjectId + " may not " + operation);
        }
    }

    public void checkViewPermission(AuthzSubject subject, AppdefEntityID id) throws PermissionException {
        if (!canView(subject, id.getResource())) {
            throw new PermissionException(subject.getName() + " may not view " + id.getResource().getName());
        }
    }

    public void checkModifyPermission(AuthzSubject subject, AppdefEntityID id) throws PermissionException {
        check(subject.getId(), null, "modify");
    }

    public void checkRemovePermission(AuthzSubject subject, AppdefEntityID id) throws PermissionException {
        check(subject.getId(), null, "remove");
    }

    /** @return the ids of the resources of these types that the subject may view */
    public Set<Integer> findViewableResources(AuthzSubject subject, Collection<ResourceType> types) {
        Set<Integer> result = new HashSet<Integer>();
        for (Resource resource : Inventory.get().resources.values()) {
            if (types.contains(resource.getResourceType()) && canView(subject, resource)) {
                result.add(resource.getId());
            }
        }
        return result;
    }
}
