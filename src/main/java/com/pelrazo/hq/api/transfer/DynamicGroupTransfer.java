package com.pelrazo.hq.api.transfer;

import com.pelrazo.hq.api.model.DynamicGroup;
import com.pelrazo.hq.api.model.DynamicGroupList;
import com.pelrazo.hq.api.services.impl.UiRestApiService;
import com.pelrazo.hq.management.exception.DynamicGroupNotFoundException;

import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.NotFoundException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;

/**
 * Dynamic group operations for the API. Each call acts as the subject carried in ctx, and a
 * PermissionException means that subject may not view, modify or remove the group involved.
 */
public interface DynamicGroupTransfer {

    /**
     * Get all groups
     * @param ctx
     * @return
     * @throws PermissionException
     */
    DynamicGroupList getDynamicGroups(ApiMessageContext ctx) throws PermissionException;

    /**
     * Get a specific group. If in EDIT mode the caller must also be allowed to modify it.
     * @param ctx
     * @param groupId
     * @param mode
     * @return
     * @throws PermissionException
     * @throws DynamicGroupNotFoundException
     */
    DynamicGroup get(ApiMessageContext ctx, int groupId, UiRestApiService.Mode mode) throws PermissionException,
            DynamicGroupNotFoundException;

    /**
     * Create a Dynamic group.
     *
     * @param ctx
     * @param group
     * @return
     * @throws PermissionException
     * @throws GroupDuplicateNameException
     */
    DynamicGroup create(ApiMessageContext ctx, DynamicGroup group) throws PermissionException, GroupDuplicateNameException;

    /**
     * Update a dynamic group.
     *
     * @param ctx
     * @param group
     * @param groupId
     * @return
     * @throws PermissionException
     * @throws GroupDuplicateNameException
     * @throws NotFoundException
     * @throws DynamicGroupNotFoundException
     */
    DynamicGroup update(ApiMessageContext ctx, DynamicGroup group, int groupId) throws PermissionException,
            GroupDuplicateNameException, NotFoundException, DynamicGroupNotFoundException;

    /**
     * Delete a Dynamic group.
     *
     * @param ctx
     * @param groupId
     * @throws PermissionException
     * @throws DynamicGroupNotFoundException
     */
    void delete(ApiMessageContext ctx, int groupId) throws PermissionException, DynamicGroupNotFoundException;
}
