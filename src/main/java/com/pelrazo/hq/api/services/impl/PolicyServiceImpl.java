/*
 * Exposes policy listing, lookup, creation, update and deletion as REST operations, each building
 * an ApiMessageContext for the caller and handing the work to PolicyTransfer. Every operation logs
 * a failure and then turns it into a WebApplicationException built by errorHandler, with the HTTP
 * status and ErrorCode chosen by the exception type. A PermissionException anywhere becomes 403
 * USER_NOT_AUTHORIZED_POLICY through wrapPermissionException. Only create checks a permission
 * itself, the create-policy right, through a PermissionManager taken from its factory at
 * construction, and it does so before validating and storing the policy.
 */
package com.pelrazo.hq.api.services.impl;

import com.pelrazo.hq.api.model.InputValidationException;
import com.pelrazo.hq.api.model.Policy;
import com.pelrazo.hq.api.model.PolicyList;
import com.pelrazo.hq.api.services.PolicyService;
import com.pelrazo.hq.api.transfer.PolicyTransfer;
import com.pelrazo.hq.management.exception.PolicyNotFoundException;
import com.pelrazo.hq.management.exception.RoleNotFoundException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.api.transfer.mapping.ExceptionToErrorCodeMapper.ErrorCode;
import org.hyperic.hq.appdef.shared.ValidationException;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.GroupCreationException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManager;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.common.DuplicateObjectException;
import org.hyperic.hq.common.ObjectNotFoundException;
import org.hyperic.hq.events.AlertDefinitionCreateException;
import org.hyperic.hq.measurement.TemplateNotFoundException;
import org.hyperic.hq.product.PluginException;
import org.springframework.beans.factory.annotation.Autowired;

public class PolicyServiceImpl extends UiRestApiService implements PolicyService {

    private static final Log LOG = LogFactory.getLog(PolicyServiceImpl.class);
    /**
     * Does the actual policy work; every public method reaches it, headAll through getAll.
     */
    private final PolicyTransfer policyTransfer;
    /**
     * Taken from PermissionManagerFactory in the constructor rather than injected, and used only
     * by create for the create-policy check.
     */
    private final PermissionManager permissionManager;

    /**
     * Spring supplies only the transfer, so the permission manager comes from the factory even
     * when this class is built directly.
     */
    @Autowired
    public PolicyServiceImpl(final PolicyTransfer policyTransfer) {
        this.policyTransfer = policyTransfer;
        this.permissionManager = PermissionManagerFactory.getInstance();
    }

    @Override
    public PolicyList getAll(Mode mode) {
        // Any failure other than PermissionException, including a WebApplicationException, is
        // rewrapped as 500 INTERNAL_SERVER_ERROR carrying the original message.
        try {
            ApiMessageContext ctx = newApiMessageContext();
            return policyTransfer.getPolicies(ctx, mode);
        } catch (PermissionException e) {
            LOG.error("User not authorized to get policies", e);
            throw wrapPermissionException();
        } catch (Exception e) {
            LOG.error("Exception in get all Policies", e);
            final WebApplicationException webApplicationException = errorHandler
                    .newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR,
                            ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
            throw webApplicationException;
        }
    }

    @Override
    public void headAll(Mode mode) {
        // The list is fetched and then dropped, so a HEAD call reports the same 403 or 500
        // failures as the GET.
        getAll(mode);
    }

    @Override
    public Policy get(int id, PolicyDetailsType[] responseStructure) {
        Policy policy;
        try {
            ApiMessageContext ctx = newApiMessageContext();
            policy = policyTransfer.get(ctx, id, responseStructure);
        } catch (PolicyNotFoundException e) {
            LOG.error("Couldn't get the policy, probalby becuase it wasn't found. id:" + id);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.NOT_FOUND, ErrorCode.POLICY_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        } catch (PermissionException e) {
            LOG.error("User not authorized to get policies", e);
            throw wrapPermissionException();
        } catch (WebApplicationException exc) {
            throw exc;
        } catch (Exception e) {
            LOG.error("Exception in get Policy", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
            throw webApplicationException;
        }
        // The transfer can also signal an absent policy by returning null. Both that and
        // PolicyNotFoundException give the same 404 POLICY_NOT_FOUND_BY_ID, so id 7 yields a 404
        // naming 7 either way.
        if (policy == null) {

            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.NOT_FOUND, ErrorCode.POLICY_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        }
        return policy;
    }

    /**
     * Logs a warning with the resource type and cause, then builds but does not throw a 404
     * RESOURCE_NOT_FOUND_BY_ID for the id; the caller must throw the returned exception.
     */
    private WebApplicationException createResourceNotFoundWAException(String resourceType, int id,
                                                                     ObjectNotFoundException e) {
        LOG.warn(resourceType + " ID " + id + " not found.", e);
        WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                Response.Status.NOT_FOUND, ErrorCode.RESOURCE_NOT_FOUND_BY_ID, id);
        return webApplicationException;
    }

    /**
     * Returned rather than thrown so call sites can write throw wrapPermissionException(), which
     * shows the compiler the catch block ends there. The cause is not attached; callers log it
     * before calling this.
     */
    private WebApplicationException wrapPermissionException() {
        WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                Response.Status.FORBIDDEN, ErrorCode.USER_NOT_AUTHORIZED_POLICY);
        return webApplicationException;
    }

    @Override
    public Response create(Policy policy) throws SessionNotFoundException, SessionTimeoutException {
        try {
            ApiMessageContext ctx = newApiMessageContext();
            AuthzSubject subj = ctx.getAuthzSubject();
            // The permission check comes first, so a caller without create-policy rights gets 403
            // before the body is validated or policyTransfer.create is reached.
            permissionManager.check(subj.getId(), AuthzConstants.authzPolicy, AuthzConstants.perm_createPolicy);
            // Validation runs before create, so bad input stops here; its InputValidationException
            // maps to 400 AVAILABILITY_METRICS_INVALID.
            policyTransfer.checkValidity(policy);
            Policy resultPolicy = policyTransfer.create(ctx, policy);
            // The status is 200 OK, with a Location header built from the stored policy's id: id
            // 42 gives /policy/42.
            Response res = Response.status(Response.Status.OK).entity(resultPolicy).build();
            res.getMetadata().add("Location", "/policy/" + resultPolicy.getId());
            return res;
        } catch (WebApplicationException exc) {
            throw exc;
        } catch (InputValidationException e) {
            LOG.error("InputValidationException in create Policy", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(e,
                    Response.Status.BAD_REQUEST, ErrorCode.AVAILABILITY_METRICS_INVALID);
            throw webApplicationException;
        } catch (RoleNotFoundException e) {
            LOG.error("RoleNotFoundException in create policy", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.ROLE_NOT_FOUND_BY_ID, e.getRoleId());
            throw webApplicationException;
        } catch (PermissionException e) {
            LOG.error("PermissionException in create Policy", e);
            throw wrapPermissionException();
        } catch (AlertDefinitionCreateException exc) {
            LOG.error("Failed to create alert definition for the new policy", exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.BAD_REQUEST, ErrorCode.ALERT_CREATION_ERROR);
            throw webApplicationException;
        } catch (TemplateNotFoundException exc) {
            LOG.error("Failed to create metrics definition for the new policy", exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.BAD_REQUEST, ErrorCode.TEMPLATE_NOT_FOUND);
            throw webApplicationException;
        } catch (ValidationException exc) {
            LOG.error("Failed to create alert definition for the new policy", exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.BAD_REQUEST, ErrorCode.BAD_MEASUREMENT_REQ);
            throw webApplicationException;
        } catch (PluginException exc) {
            LOG.error("Failed to fetch configuration", exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.BAD_REQUEST, ErrorCode.FAILED_TO_FETCH_CONFIGURATION);
            throw webApplicationException;
        } catch (DuplicateObjectException exc) {
            LOG.error("Policy named " + policy.getName() + " already exists", exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.CONFLICT, ErrorCode.DUPLICATE_RESOURCE_ID, policy.getName());
            throw webApplicationException;
        } catch (GroupCreationException exc) {
            LOG.error("Policy could not be created: " + exc, exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.POLICY_CREATE_ERROR, policy.getName());
            throw webApplicationException;
        } catch (Exception e) {
            LOG.error("Exception in create Policy", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
            throw webApplicationException;
        }
    }

    @Override
    public Policy update(Policy policy, int id) throws SessionNotFoundException, SessionTimeoutException {
        // Set to null only for definite assignment; every catch below throws, so on return it
        // holds the transfer's result.
        Policy updatedPolicy = null;
        // There is no catch of Exception here, so unchecked exceptions other than
        // WebApplicationException leave this method without being mapped.
        try {
            ApiMessageContext ctx = newApiMessageContext();
            AuthzSubject subj = ctx.getAuthzSubject();
            // No permission is checked here before validation. The transfer receives the subject,
            // and any PermissionException it raises becomes 403.
            policyTransfer.checkValidity(policy);
            // The path id is passed separately from the policy body, and the update works from the
            // AuthzSubject rather than the full context.
            updatedPolicy = policyTransfer.update(subj, policy, id);
        } catch (WebApplicationException exc) {
            throw exc;
        } catch (InputValidationException e) {
            LOG.error("InputValidationException in create Policy", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(e,
                    Response.Status.BAD_REQUEST, ErrorCode.AVAILABILITY_METRICS_INVALID);
            throw webApplicationException;
        } catch (RoleNotFoundException e) {
            LOG.error("RoleNotFoundException in update policy", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.ROLE_NOT_FOUND_BY_ID, e.getRoleId());
            throw webApplicationException;
        } catch (PolicyNotFoundException e) {
            // The 404 carries the path id, while this log line prints the submitted policy object.
            LOG.error("Couldn't update the policy, probalby becuase it wasn't found:" + policy);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.NOT_FOUND, ErrorCode.POLICY_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        } catch (TemplateNotFoundException exc) {
            LOG.error("Failed to create metrics definition for the new policy", exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.BAD_REQUEST, ErrorCode.TEMPLATE_NOT_FOUND);
            throw webApplicationException;
        } catch (ValidationException exc) {
            LOG.error("Failed to create alert definition for the new policy", exc);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.BAD_REQUEST, ErrorCode.BAD_MEASUREMENT_REQ);
            throw webApplicationException;
        } catch (PermissionException e) {
            LOG.error("Exception in update Policy", e);
            throw wrapPermissionException();
        } catch (PluginException e) {
            LOG.error("Failed to fetch configuration", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(e,
                    Response.Status.BAD_REQUEST, ErrorCode.FAILED_TO_FETCH_CONFIGURATION);
            throw webApplicationException;
        } catch (DuplicateObjectException e) {
            LOG.error("Policy named " + policy.getName() + " already exists", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(e,
                    Response.Status.CONFLICT, ErrorCode.DUPLICATE_RESOURCE_ID, policy.getName());
            throw webApplicationException;
        }
        return updatedPolicy;

    }

    @Override
    public void delete(int id) {
        // WebApplicationException and PolicyNotFoundException are caught before Exception, so
        // errors that are already mapped keep their status and a missing policy is 404 rather than
        // 500.
        try {
            ApiMessageContext ctx = newApiMessageContext();
            policyTransfer.delete(ctx, id);
        } catch (PermissionException e) {
            LOG.error("Exception in delete Policy", e);
            throw wrapPermissionException();
        } catch (WebApplicationException exc) {
            throw exc;
        } catch (PolicyNotFoundException e) {
            LOG.error("Couldn't delete the policy, probalby becuase it wasn't found. id:" + id);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(
                    Response.Status.NOT_FOUND, ErrorCode.POLICY_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        } catch (Exception exc) {
            LOG.error("Exception in delete policy", exc);
            // Unlike getAll and get, this hands the cause to errorHandler along with its message.
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(exc,
                    Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_SERVER_ERROR, exc.getMessage());
            throw webApplicationException;
        }
    }
}
