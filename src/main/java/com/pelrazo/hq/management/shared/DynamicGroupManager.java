package com.pelrazo.hq.management.shared;

import java.util.Collection;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.management.shared.GroupCriteria;
import org.hyperic.hq.management.shared.ManagementPolicy;

/**
 * Dynamic groups: groups whose members are the resources that their criteria match.
 */
public interface DynamicGroupManager {

    Collection<ResourceGroup> getDynamicGroups();

    /**
     * @return the group with this id, dynamic or not; null when there is none
     */
    ResourceGroup getDynamicGroupById(int groupId);

    boolean isGroupDynamic(ResourceGroup group);

    void checkCanModify(AuthzSubject subject, ResourceGroup group) throws PermissionException;

    ResourceGroup createDynamicGroup(AuthzSubject subject, String name, String description, String location,
                                     GroupCriteria criteria, Collection<ManagementPolicy> policies,
                                     Collection<Role> roles)
            throws PermissionException, GroupDuplicateNameException;

    /**
     * Updates the group; the caller has checked the subject's right to modify it.
     */
    ResourceGroup updateDynamicGroup(AuthzSubject subject, ResourceGroup group, String name, String description,
                                     String location, GroupCriteria criteria,
                                     Collection<ManagementPolicy> policies, Collection<Role> roles)
            throws GroupDuplicateNameException;

    /**
     * Removes the group and its policy assignments. The caller has checked the subject's right to remove it.
     */
    void removeDynamicGroup(AuthzSubject subject, int groupId);
}
