package com.pelrazo.hq.api.transfer;

import com.pelrazo.hq.api.model.InputValidationException;
import com.pelrazo.hq.api.model.Policy;
import com.pelrazo.hq.api.model.PolicyList;
import com.pelrazo.hq.api.services.PolicyService;
import com.pelrazo.hq.api.services.impl.UiRestApiService;
import com.pelrazo.hq.management.exception.PolicyNotFoundException;

import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.appdef.shared.ValidationException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.GroupCreationException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.DuplicateObjectException;
import org.hyperic.hq.events.AlertDefinitionCreateException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.measurement.TemplateNotFoundException;
import org.hyperic.hq.product.PluginException;

/**
 * Policy operations for the API. All methods except update take the caller's ApiMessageContext.
 * update takes the AuthzSubject directly, so callers must take it out of their context first.
 * getPolicies takes the same Mode as DynamicGroupTransfer.get. get takes an array of
 * PolicyDetailsType values along with the id. checkValidity returns nothing, so a policy it
 * accepts is signalled only by the absence of InputValidationException.
 */
public interface PolicyTransfer {

    /**
     * @param ctx
     * @param mode
     * @return
     * @throws PermissionException
     */
    PolicyList getPolicies(ApiMessageContext ctx, UiRestApiService.Mode mode) throws PermissionException;

    /**
     * @param ctx
     * @param policyId
     * @param detailsTypes
     * @return
     * @throws PermissionException
     * @throws PolicyNotFoundException
     */
    Policy get(ApiMessageContext ctx, int policyId, PolicyService.PolicyDetailsType[] detailsTypes)
            throws PermissionException, PolicyNotFoundException;

    /**
     * @param ctx
     * @param policy
     * @return
     * @throws PermissionException
     * @throws GroupDuplicateNameException
     * @throws AlertDefinitionCreateException
     * @throws GroupCreationException
     * @throws org.hyperic.hq.common.DuplicateObjectException
     * @throws org.hyperic.hq.product.PluginException
     * @throws org.hyperic.hq.measurement.TemplateNotFoundException
     * @throws org.hyperic.hq.appdef.shared.ValidationException
     */
    Policy create(ApiMessageContext ctx, Policy policy)
            throws PermissionException, GroupDuplicateNameException, AlertDefinitionCreateException,
            GroupCreationException, DuplicateObjectException, PluginException, TemplateNotFoundException,
            ValidationException;

    /**
     * @param authzSubject
     * @param policy
     * @param id
     * @return
     * @throws PermissionException
     * @throws org.hyperic.hq.product.PluginException
     * @throws org.hyperic.hq.common.DuplicateObjectException
     * @throws PolicyNotFoundException
     * @throws org.hyperic.hq.measurement.TemplateNotFoundException
     * @throws org.hyperic.hq.appdef.shared.ValidationException
     */
    Policy update(AuthzSubject authzSubject, Policy policy, int id)
            throws PermissionException, PluginException, DuplicateObjectException,
            PolicyNotFoundException, TemplateNotFoundException, ValidationException;

    /**
     * @param ctx
     * @param policyId
     * @throws PermissionException
     * @throws PolicyNotFoundException
     */
    void delete(ApiMessageContext ctx, int policyId) throws PermissionException, PolicyNotFoundException;

    /**
     * @param policy
     * @throws InputValidationException
     */
    void checkValidity(Policy policy) throws InputValidationException;
}
