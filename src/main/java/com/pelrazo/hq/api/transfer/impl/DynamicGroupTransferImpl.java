/*
 * Serves the dynamic-group REST operations by checking the caller's permissions, calling the
 * dynamic group, resource group and permission managers, and turning each ResourceGroup into a
 * DynamicGroup model. Reads share findViewableGroupsAndPolicies, which sorts every group and
 * policy resource the caller may view by resource type; groups outside that set are skipped or
 * refused, and only policies inside it are attached. Writes pass the requested role and policy ids
 * through the roles and policies helpers before calling the manager, and the response is built
 * from those filtered policies. get and update return null for an unknown id, while delete throws
 * DynamicGroupNotFoundException.
 */
package com.pelrazo.hq.api.transfer.impl;

import com.pelrazo.hq.api.model.DynamicGroup;
import com.pelrazo.hq.api.model.DynamicGroupList;
import com.pelrazo.hq.api.model.PolicyBase;
import com.pelrazo.hq.api.model.PolicyList;
import com.pelrazo.hq.api.model.RoleList;
import com.pelrazo.hq.api.services.impl.UiRestApiService;
import com.pelrazo.hq.api.transfer.DynamicGroupTransfer;
import com.pelrazo.hq.api.transfer.mapping.DynamicGroupMapper;
import com.pelrazo.hq.api.transfer.mapping.PolicyMapper;
import com.pelrazo.hq.api.utils.AbstractModelHelper;
import com.pelrazo.hq.api.utils.RoleNodeHelper;
import com.pelrazo.hq.management.exception.DynamicGroupNotFoundException;
import com.pelrazo.hq.management.shared.DynamicGroupManager;
import com.pelrazo.hq.management.shared.PoliciesHelper;
import com.pelrazo.hq.management.shared.PolicyManager;
import com.pelrazo.hq.management.shared.RolesHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.appdef.shared.AppdefUtil;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManager;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.authz.shared.ResourceGroupManager;
import org.hyperic.hq.authz.shared.ResourceManager;
import org.hyperic.hq.authz.shared.RoleManager;
import org.hyperic.hq.common.NotFoundException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.management.shared.GroupCriteria;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.hyperic.util.Classifier;
import org.hyperic.util.timer.StopWatch;
import org.springframework.beans.factory.annotation.Autowired;

// Implementation for DynamicGroupTransfer
public class DynamicGroupTransferImpl implements DynamicGroupTransfer {
    /**  Defined for logging support *  */
    private Log log = LogFactory.getLog(DynamicGroupTransferImpl.class);
    @Autowired
    private DynamicGroupManager dynamicGroupManager;
    @Autowired
    private ResourceGroupManager resourceGroupManager;
    @Autowired
    private ResourceManager resourceManager;
    @Autowired
    private PolicyManager policyManager;
    @Autowired
    private PolicyMapper policyMapper;
    @Autowired
    private RoleManager roleManager;
    private final PermissionManager permissionManager = PermissionManagerFactory.getInstance();
    @Autowired
    private RolesHelper rolesHelper;
    @Autowired
    private PoliciesHelper policiesHelper;
    @Autowired
    private AbstractModelHelper abstractModelHelper;
    @Autowired
    private RoleNodeHelper roleNodeHelper;

    private DynamicGroupTransferImpl() {
    }

    /**
     * Returns the dynamic groups the caller is allowed to view
     *
     * @return a DynamicGroupList object that contains the viewable dynamic groups
     */
    public DynamicGroupList getDynamicGroups(ApiMessageContext ctx) throws PermissionException {
        // Timings are marked only when debug logging is on, and the summary is logged at the end
        // under the same condition.
        StopWatch watch = new StopWatch();
        final AuthzSubject authzSubject = ctx.getAuthzSubject();

        if (log.isDebugEnabled()) {
            watch.markTimeBegin("findViewableGroupsAndPolicies");
        }
        final Map<Integer, Set<Integer>> viewables = findViewableGroupsAndPolicies(authzSubject);
        if (log.isDebugEnabled()) {
            watch.markTimeEnd("findViewableGroupsAndPolicies");
        }
        // The viewables map is keyed by resource type id; a missing key means the caller may view
        // nothing of that type, so it becomes an empty set.
        Set<Integer> viewableGroups = viewables.get(AuthzConstants.authzGroup);
        viewableGroups = viewableGroups == null ? Collections.EMPTY_SET : viewableGroups;
        Set<Integer> viewablePolicyResources = viewables.get(AuthzConstants.authzPolicy);
        viewablePolicyResources = viewablePolicyResources == null ? Collections.EMPTY_SET :
                viewablePolicyResources;
        DynamicGroupList result = new DynamicGroupList();
        // With no viewable group resources, an empty list is returned without loading any groups.
        if (viewableGroups == null || viewableGroups.isEmpty()) {
            return result;
        }

        if (log.isDebugEnabled()) {
            watch.markTimeBegin("getDynamicGroups");
        }
        // Loads every dynamic group and then drops the ones the caller cannot view; a null
        // collection yields the empty list.
        Collection<ResourceGroup> resourceGroups = dynamicGroupManager.getDynamicGroups();
        if (log.isDebugEnabled()) {
            watch.markTimeEnd("getDynamicGroups");
        }
        if (resourceGroups == null) {
            return result;
        }

        if (log.isDebugEnabled()) {
            watch.markTimeBegin("resourceGroups loop");
        }
        for (ResourceGroup resourceGroup : resourceGroups) {
            // The viewable set holds resource ids, so the id of the group's backing Resource is
            // tested, not the group id.
            if (!viewableGroups.contains(resourceGroup.getResource().getId())) continue;
            // Only the policies of this group whose resource the caller may view are attached.
            Collection<ManagementPolicy> managementPolicies = getViewablesManagementPolicies(resourceGroup,
                    viewablePolicyResources);
            DynamicGroup dynamicGroup = getDynamicGroupFromResourceGroup(authzSubject,
                    resourceGroup, managementPolicies);

            result.addModelObject(dynamicGroup);
        }
        if (log.isDebugEnabled()) {
            watch.markTimeEnd("resourceGroups loop");
        }
        if (log.isDebugEnabled()) {
            log.debug("getDynamicGroups:" + watch);
        }
        return result;
    }

    /**
     * Returns a specific dynamic group.
     *
     * @param mode The way a dynamic group will be used: as a resource to be viewed or as a resource to be edited
     * @return a DynamicGroup object that contains all the data of a specific dynamic group
     */

    public DynamicGroup get(ApiMessageContext ctx, int groupId, UiRestApiService.Mode mode) throws PermissionException,
            DynamicGroupNotFoundException {
        final AuthzSubject authzSubject = ctx.getAuthzSubject();
        // An unknown id returns null here rather than throwing; an existing group that is not
        // dynamic raises DynamicGroupNotFoundException.
        final ResourceGroup resourceGroup = dynamicGroupManager.getDynamicGroupById(groupId);
        if (resourceGroup == null) {
            return null;
        } else if (!dynamicGroupManager.isGroupDynamic(resourceGroup)) {
            log.error("trying to get a group which is not dynamic.The group name is: " + resourceGroup.getName());
            throw new DynamicGroupNotFoundException();
        }
        // EDIT mode adds a modify check ahead of the view check; any other mode skips it.
        if (UiRestApiService.Mode.EDIT == mode) {
            dynamicGroupManager.checkCanModify(authzSubject, resourceGroup);
        }
        // Besides this direct view check, the group must also appear in the caller's viewable set
        // below, which leaves out resources that are missing or in async delete state; failing
        // that throws PermissionException.
        permissionManager.checkViewPermission(authzSubject, AppdefUtil.newAppdefEntityId(resourceGroup.getResource()));

        final Map<Integer, Set<Integer>> viewables = findViewableGroupsAndPolicies(authzSubject);
        final Set<Integer> viewableGroups = viewables.get(AuthzConstants.authzGroup);
        Set<Integer> viewablePolicyResources = viewables.get(AuthzConstants.authzPolicy);
        viewablePolicyResources = viewablePolicyResources == null ? Collections.EMPTY_SET :
                viewablePolicyResources;
        final Collection<ManagementPolicy> managementPolicies;
        if (viewableGroups != null && (viewableGroups.contains(resourceGroup.getResource().getId()))) {
            managementPolicies = getViewablesManagementPolicies(resourceGroup, viewablePolicyResources);
            return getDynamicGroupFromResourceGroup(authzSubject, resourceGroup, managementPolicies);

        } else {
            throw new PermissionException("user is not allowed to view groupId=" + groupId);
        }
    }

    /**
     * Collects the resource ids of all policies and all groups the caller may view, then groups
     * them by resource type id, so callers look up AuthzConstants.authzGroup and
     * AuthzConstants.authzPolicy. For example, viewable policy ids {5} and group ids {7} give a
     * map from the policy type id to {5} and from the group type id to {7}.
     */
    private Map<Integer, Set<Integer>> findViewableGroupsAndPolicies(final AuthzSubject subj) {
        ResourceType type = resourceManager.findResourceTypeById(AuthzConstants.authzPolicy);
        Set<Integer> viewablesPolicies = permissionManager.findViewableResources(subj,
                Collections.singleton(type));
        type = resourceManager.findResourceTypeById(AuthzConstants.authzGroup);
        Set<Integer> viewablesGroups = permissionManager.findViewableResources(subj,
                Collections.singleton(type));
        // The union of both id sets, so an id found in both is resolved and classified once.
        Set<Integer> viewables = new HashSet<Integer>(viewablesPolicies);
        viewables.addAll(viewablesGroups);
        return new Classifier<Integer, Integer, Integer>() {
            public Classifier.NameValue classify(Integer resourceId) {
                Resource r = resourceManager.getResourceById(resourceId);
                // Ids whose resource is gone or in async delete state yield no type and id pair to
                // classify by.
                if (r == null || r.isInAsyncDeleteState()) {
                    return null;
                }
                return new NameValue(r.getResourceType().getId(), r.getId());
            }
        }.classifyUniqueValues(viewables);
    }

    /**
     * Creates a dynamic group.
     *
     * @param group The dynamic group to be created
     * @return a DynamicGroup object which is the dynamic group created
     */

    public DynamicGroup create(ApiMessageContext ctx, DynamicGroup group) throws PermissionException,
            GroupDuplicateNameException {
        final AuthzSubject authzSubject = ctx.getAuthzSubject();
        // Requested role ids go through rolesHelper against the caller, and only the returned
        // roles are linked to the new group; policy ids are handled the same way below.
        final Collection<Integer> roleIds = abstractModelHelper.getIds(group.getRoleList());
        final Collection<Role> allowedRoles = rolesHelper.getAllowedRoles(authzSubject, roleIds);

        final Collection<Integer> policyIds = abstractModelHelper.getIds(group.getPolicyList());
        final Collection<ManagementPolicy> allowedPolicies = policiesHelper.getAllowedPolicies(authzSubject,
                policyIds);
        // The criteria come from the model and are stamped with the caller's name as creator and
        // the current time in milliseconds.
        final GroupCriteria criteria = DynamicGroupMapper.mapCriteria(group);
        criteria.setCreator(authzSubject.getName());
        criteria.setCtime(System.currentTimeMillis());
        // Prototypes are set only when at least one type name was given; otherwise
        // setResourcePrototypes is not called at all.
        final Set<Resource> resourcePrototypes = getResourcePrototypes(group.getCriteriaResourceTypes());
        if (resourcePrototypes.size() > 0) {
            criteria.setResourcePrototypes(resourcePrototypes);
        }
        ResourceGroup resourceGroup = dynamicGroupManager.createDynamicGroup(authzSubject, group.getName(),
                group.getDescription(), "", criteria, allowedPolicies, allowedRoles);
        // The response lists the allowed policies passed in, not policies reread from the created
        // group.
        return getDynamicGroupFromResourceGroup(authzSubject, resourceGroup, allowedPolicies);
    }

    /**
     * Updates a dynamic group.
     *
     * @param group The dynamic group to be updated
     * @return a DynamicGroup object which is the dynamic group updated
     */

    public DynamicGroup update(ApiMessageContext ctx, DynamicGroup group, int groupId) throws PermissionException,
            GroupDuplicateNameException, NotFoundException, DynamicGroupNotFoundException {
        // As in get, an unknown id returns null and a non-dynamic group throws
        // DynamicGroupNotFoundException; the modify check follows, before any role, policy or
        // criteria work.
        ResourceGroup resourceGroup = dynamicGroupManager.getDynamicGroupById(groupId);
        final AuthzSubject authzSubject = ctx.getAuthzSubject();
        if (resourceGroup == null) {
            return null;
        } else if (!dynamicGroupManager.isGroupDynamic(resourceGroup)) {
            log.error("trying to update a group which is not dynamic.The group name is: " + resourceGroup.getName());
            throw new DynamicGroupNotFoundException();
        }
        permissionManager.checkModifyPermission(authzSubject, AppdefUtil.newAppdefEntityId(resourceGroup.getResource()));

        final Collection<Integer> roleIds = abstractModelHelper.getIds(group.getRoleList());
        final Collection<Role> allowedRoles = rolesHelper.getAllowedRoles(authzSubject, roleIds);
        final Collection<Integer> policyIds = abstractModelHelper.getIds(group.getPolicyList());
        final Collection<ManagementPolicy> allowedPolicies = policiesHelper.getAllowedPolicies(authzSubject,
                policyIds);
        // The group's existing criteria object is edited in place: its name, description and name
        // regex are replaced by the model's values.
        final GroupCriteria criteria = resourceGroup.getGroupCriteria();
        criteria.setName(group.getCriteriaName());
        criteria.setDescription(group.getCriteriaDescription());
        criteria.setResourceNameRegex(group.getCriteriaResourceNameRegex());
        final Set<Resource> resourcePrototypes = getResourcePrototypes(group.getCriteriaResourceTypes());
        // Unlike create, an empty or missing type list sets the prototypes to null, so an update
        // without types removes earlier prototypes from the criteria.
        if (resourcePrototypes.size() > 0) {
            criteria.setResourcePrototypes(resourcePrototypes);
        } else {
            criteria.setResourcePrototypes(null);
        }
        // The group returned by the manager replaces the local one before mapping, while the
        // policy list in the response is the filtered request list.
        resourceGroup = dynamicGroupManager.updateDynamicGroup(authzSubject, resourceGroup, group.getName(),
                group.getDescription(), "", criteria, allowedPolicies, allowedRoles);
        return getDynamicGroupFromResourceGroup(authzSubject, resourceGroup, allowedPolicies);
    }

    /**
     * Deletes a dynamic group
     *
     * @param groupId the id of the group to be deleted
     */

    public void delete(ApiMessageContext ctx, int groupId) throws PermissionException,
            DynamicGroupNotFoundException {
        final AuthzSubject authzSubject = ctx.getAuthzSubject();
        // Looked up through resourceGroupManager; unlike get and update, a missing group throws
        // DynamicGroupNotFoundException instead of returning null, and the log line records which
        // of the two cases occurred.
        ResourceGroup resourceGroup = resourceGroupManager.getResourceGroupById(groupId);
        if (resourceGroup == null || !dynamicGroupManager.isGroupDynamic(resourceGroup)) {
            if (resourceGroup == null) {
                log.error("trying to delete a group which does not exist.The group id is: " + groupId);
            } else {
                log.error("trying to delete a group which is not dynamic.The group name is: " + resourceGroup.getName());
            }
            throw new DynamicGroupNotFoundException();
        }
        // Remove permission is checked on the group's resource before the manager deletes the
        // group by id.
        permissionManager.checkRemovePermission(authzSubject, AppdefUtil.newAppdefEntityId(resourceGroup
                .getResource()));
        dynamicGroupManager.removeDynamicGroup(authzSubject, groupId);
    }

    /**
     * Builds the response model: the member count and group fields via DynamicGroupMapper, then
     * the given policies in basic form, then the group's roles mapped for the caller. A null group
     * maps to null.
     */
    private DynamicGroup getDynamicGroupFromResourceGroup(AuthzSubject authzSubject, ResourceGroup resourceGroup,
                                                          Collection<ManagementPolicy> allowedPolicies)
            throws PermissionException {
        if (resourceGroup == null) {
            return null;
        }
        final int numberOfMembers = getNumberOfMembers(resourceGroup);
        DynamicGroup dynamicGroup = DynamicGroupMapper.map(resourceGroup, numberOfMembers);
        dynamicGroup = mapPolicies(dynamicGroup, allowedPolicies);
        Collection<Role> roles = resourceGroup.getRoles();
        final RoleList roleList = roleNodeHelper.mapRoles(authzSubject, roles);
        dynamicGroup.setRoleList(roleList);
        return dynamicGroup;
    }

    /**
     * Asks for the members of this single group; a null list counts as zero.
     */
    private int getNumberOfMembers(ResourceGroup currentDynamicGroup) {
        List<Resource> members = resourceGroupManager.getMembers(Collections.singletonList(currentDynamicGroup));
        final int numberOfMembers = members == null ? 0 : members.size();
        return numberOfMembers;
    }

    /**
     * Turns a comma-separated list of prototype names into prototype resources. Null or empty
     * input gives an empty set, and empty segments are skipped, so "A,,B" looks up only "A" and
     * "B"; names are not trimmed, so "A, B" looks up " B".
     */
    private Set<Resource> getResourcePrototypes(String prototypesStr) {
        if (prototypesStr == null || prototypesStr.isEmpty()) {
            return new HashSet<Resource>();
        }
        final String[] prototypes = prototypesStr.split(",");
        Set<Resource> result = new HashSet<Resource>();
        for (String prototype : prototypes) {
            if (!prototype.isEmpty()) {
                result.add(resourceManager.findResourcePrototypeByName(prototype));
            }
        }
        return result;
    }

    /**
     * Replaces the group's policy list with the basic form of each given policy, in iteration
     * order, and returns the same group object.
     */
    private DynamicGroup mapPolicies(DynamicGroup group, Collection<ManagementPolicy> allowedPolicies) {
        PolicyList policyList = new PolicyList();
        for (ManagementPolicy managementPolicy : allowedPolicies) {
            PolicyBase policy = policyMapper.mapBasic(managementPolicy);
            policyList.addModelObject(policy);
        }
        group.setPolicyList(policyList);
        return group;
    }

    /**
     * Lists the policies attached to the group by its group id and keeps those whose policy
     * resource id is viewable. For example, policies with resource ids 10 and 11 and a viewable
     * set {10} leave only the policy with resource id 10.
     */
    private Collection<ManagementPolicy> getViewablesManagementPolicies(ResourceGroup group,
                                                                        Collection<Integer> viewablePolicyResources) {
        List<ManagementPolicy> allManagementPolicies = policyManager.getPoliciesByGroupId(group.getId());
        List<ManagementPolicy> resultManagementPolicies = new ArrayList<ManagementPolicy>();
        for (ManagementPolicy managementPolicy : allManagementPolicies) {
            if (viewablePolicyResources.contains(managementPolicy.getResource().getId())) {
                resultManagementPolicies.add(managementPolicy);
            }
        }
        return resultManagementPolicies;
    }

}
