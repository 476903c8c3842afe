/*
 * Finds the resources that match a group's criteria and that the subject may see. The short form
 * passes an empty role set to the full form, so there only view permission lets a resource
 * through. The full form first gathers the members of every group that shares a role with the
 * given roles, and those members pass without a permission check.
 */
package com.pelrazo.hq.management.server.session;

import com.pelrazo.hq.management.shared.GroupCriteriaManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.hyperic.hq.appdef.shared.AppdefUtil;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.authz.shared.ResourceGroupManager;
import org.hyperic.hq.authz.shared.ResourceManager;
import org.hyperic.hq.management.shared.GroupCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Matches resources to criteria: a resource matches when a part of its name matches the regex (none: any) and its
 * prototype is one of the criteria's (none: any).
 */
@Service
public class GroupCriteriaManagerImpl implements GroupCriteriaManager {

    @Autowired
    private ResourceManager resourceManager;
    @Autowired
    private ResourceGroupManager resourceGroupManager;

    @Override
    public Set<Resource> getCriteriaMatches(AuthzSubject subject, GroupCriteria criteria,
                                            Collection<Resource> resources) {
        return getCriteriaMatches(subject, Collections.<Role>emptySet(), criteria, resources);
    }

    @Override
    public Set<Resource> getCriteriaMatches(AuthzSubject subject, Set<Role> roles, GroupCriteria criteria,
                                            Collection<Resource> resources) {
        Set<Resource> inRolesGroups = new HashSet<Resource>();
        for (ResourceGroup group : resourceGroupManager.getAllResourceGroups()) {
            // With an empty role set, disjoint is always true, so no group's members are gathered.
            if (!Collections.disjoint(group.getRoles(), roles)) {
                inRolesGroups.addAll(group.getMembers());
            }
        }
        String regex = criteria.getResourceNameRegex();
        // A null or empty regex means no name filter; a regex that won't compile throws
        // PatternSyntaxException here, before any resource is looked at.
        Pattern pattern = regex == null || regex.isEmpty() ? null : Pattern.compile(regex);
        Set<Resource> prototypes = criteria.getResourcePrototypes();
        Set<Resource> result = new HashSet<Resource>();
        for (Resource resource : resources == null ? resourceManager.findAllAppdefResources() : resources) {
            // find accepts a match anywhere in the name, so regex db matches prod-db-01, where
            // matches() would need the whole name. The conditions short-circuit, so the permission
            // check runs only for resources that pass the name and prototype tests and are not in
            // a gathered group.
            if ((pattern == null || pattern.matcher(resource.getName()).find())
                    && (prototypes == null || prototypes.isEmpty() || prototypes.contains(resource.getPrototype()))
                    && (inRolesGroups.contains(resource) || canView(subject, resource))) {
                result.add(resource);
            }
        }
        return result;
    }

    private boolean canView(AuthzSubject subject, Resource resource) {
        try {
            PermissionManagerFactory.getInstance().checkViewPermission(subject,
                    AppdefUtil.newAppdefEntityId(resource));
            return true;
        } catch (PermissionException e) {
            // A denied view becomes false, so a hidden resource drops out instead of failing the
            // whole search.
            return false;
        }
    }
}
