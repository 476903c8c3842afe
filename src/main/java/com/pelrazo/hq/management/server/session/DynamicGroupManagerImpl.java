/*
 * Keeps dynamic groups, meaning resource groups that carry criteria, and lists them by filtering
 * all groups on that mark. Create and update share one path. checkAndMatch rejects a name held by
 * another group, or two policies of one resource prototype, and then asks GroupCriteriaManager for
 * the resources the criteria match. assign then stores the criteria, those members and the roles
 * on the group and hands the policies to PolicyDAO. Every check runs before the group is created
 * or renamed, so a rejected name or policy set leaves the group untouched.
 */
package com.pelrazo.hq.management.server.session;

import com.pelrazo.hq.management.exception.MultiplePoliciesTypesMappedException;
import com.pelrazo.hq.management.shared.DynamicGroupManager;
import com.pelrazo.hq.management.shared.GroupCriteriaManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hyperic.hq.appdef.shared.AppdefUtil;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManager;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.authz.shared.ResourceGroupManager;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.management.shared.GroupCriteria;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The {@link DynamicGroupManager} implementation: a dynamic group is a resource group with criteria, whose members
 * are the resources that the criteria match, and to which roles and policies are assigned.
 */
@Service
public class DynamicGroupManagerImpl implements DynamicGroupManager {

    @Autowired
    private ResourceGroupManager resourceGroupManager;
    @Autowired
    private GroupCriteriaManager groupCriteriaManager;
    @Autowired
    private PolicyDAO policyDAO;
    private final PermissionManager permissionManager = PermissionManagerFactory.getInstance();

    @Override
    public Collection<ResourceGroup> getDynamicGroups() {
        List<ResourceGroup> result = new ArrayList<ResourceGroup>();
        for (ResourceGroup group : resourceGroupManager.getAllResourceGroups()) {
            if (isGroupDynamic(group)) {
                result.add(group);
            }
        }
        return result;
    }

    @Override
    public ResourceGroup getDynamicGroupById(int groupId) {
        return resourceGroupManager.getResourceGroupById(groupId);
    }

    @Override
    public boolean isGroupDynamic(ResourceGroup group) {
        return group.getGroupCriteria() != null;
    }

    @Override
    public void checkCanModify(AuthzSubject subject, ResourceGroup group) throws PermissionException {
        permissionManager.checkModifyPermission(subject, AppdefUtil.newAppdefEntityId(group.getResource()));
    }

    @Override
    public ResourceGroup createDynamicGroup(AuthzSubject subject, String name, String description, String location,
                                            GroupCriteria criteria, Collection<ManagementPolicy> policies,
                                            Collection<Role> roles)
            throws PermissionException, GroupDuplicateNameException {
        // The create permission is checked first, so a caller without it gets PermissionException
        // before any name check or matching runs.
        permissionManager.check(subject.getId(), AuthzConstants.authzGroup, AuthzConstants.perm_createResourceGroup);
        List<Resource> members = checkAndMatch(subject, name, null, criteria, policies);
        // The group is created only after every check has passed, so a duplicate name or policy
        // type leaves no new group behind.
        ResourceGroup group = resourceGroupManager.createResourceGroup(subject, name, description);
        return assign(group, criteria, members, policies, roles);
    }

    @Override
    public ResourceGroup updateDynamicGroup(AuthzSubject subject, ResourceGroup group, String name,
                                            String description, String location, GroupCriteria criteria,
                                            Collection<ManagementPolicy> policies, Collection<Role> roles)
            throws GroupDuplicateNameException {
        // The checks run before the name and description change, so a rejected update leaves the
        // group as it was.
        List<Resource> members = checkAndMatch(subject, name, group, criteria, policies);
        group.setName(name);
        group.setDescription(description);
        return assign(group, criteria, members, policies, roles);
    }

    /**
     * Checks the name and the policies of the group, then gives the members that the criteria match.
     */
    private List<Resource> checkAndMatch(AuthzSubject subject, String name, ResourceGroup group,
                                         GroupCriteria criteria, Collection<ManagementPolicy> policies)
            throws GroupDuplicateNameException {
        // A clash is another group with the same name, compared with Objects.equals so two null
        // names clash too. A group being updated is skipped by its own id. Example: group 5
        // keeping its own name passes, while group 5 taking the name of group 7 throws.
        for (ResourceGroup other : resourceGroupManager.getAllResourceGroups()) {
            if (!other.getId().equals(group == null ? null : group.getId()) && Objects.equals(other.getName(), name)) {
                throw new GroupDuplicateNameException("A group named " + name + " already exists");
            }
        }
        // Holds one prototype per policy. Set.add returns false on a second policy whose resource
        // shares a prototype with an earlier one, and that throws with the prototype's name.
        Set<Resource> resourceTypes = new HashSet<Resource>();
        for (ManagementPolicy policy : policies) {
            if (!resourceTypes.add(policy.getResource().getPrototype())) {
                throw new MultiplePoliciesTypesMappedException(policy.getResource().getPrototype().getName());
            }
        }
        // A null resource collection makes the criteria run over all appdef resources with no
        // roles, so only resources the subject may view are kept. The set is copied into a list to
        // serve as the group's members.
        return new ArrayList<Resource>(groupCriteriaManager.getCriteriaMatches(subject, criteria, null));
    }

    private ResourceGroup assign(ResourceGroup group, GroupCriteria criteria, List<Resource> members,
                                 Collection<ManagementPolicy> policies, Collection<Role> roles) {
        // The members replace the group's old members outright, and the roles are copied into a
        // new list so later changes to the caller's collection don't reach the group.
        group.setGroupCriteria(criteria);
        group.setMembers(members);
        group.setRoles(new ArrayList<Role>(roles));
        // Replaces every policy assignment of the group, so any policy left out of the request is
        // unassigned.
        policyDAO.setGroupPolicies(group, policies);
        return group;
    }

    @Override
    public void removeDynamicGroup(AuthzSubject subject, int groupId) {
        ResourceGroup group = resourceGroupManager.getResourceGroupById(groupId);
        // Clearing the group's policy assignments before it is removed keeps PolicyDAO from
        // holding pairs for a group that no longer exists.
        policyDAO.setGroupPolicies(group, new ArrayList<ManagementPolicy>());
        resourceGroupManager.removeResourceGroup(group);
    }
}
