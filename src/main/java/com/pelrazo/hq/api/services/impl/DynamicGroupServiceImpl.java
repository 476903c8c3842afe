/*
 * Serves the dynamic-group REST endpoints by handing each request to an injected
 * DynamicGroupTransfer and turning its results and exceptions into HTTP responses. Every method
 * first builds a fresh ApiMessageContext through the inherited newApiMessageContext, then calls
 * the transfer, then maps the outcome. A missing group, whether signalled by exception or by a
 * null result, becomes 404. A permission failure becomes 403 and a duplicate name becomes 409. A
 * missing role, a multiple-policy-types mapping or any other exception becomes 500 through the
 * inherited errorHandler. HEAD reuses GET so both report the same errors.
 */
package com.pelrazo.hq.api.services.impl;

import com.pelrazo.hq.api.model.DynamicGroup;
import com.pelrazo.hq.api.model.DynamicGroupList;
import com.pelrazo.hq.api.services.DynamicGroupService;
import com.pelrazo.hq.api.transfer.DynamicGroupTransfer;
import com.pelrazo.hq.management.exception.DynamicGroupNotFoundException;
import com.pelrazo.hq.management.exception.MultiplePoliciesTypesMappedException;
import com.pelrazo.hq.management.exception.RoleNotFoundException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.api.transfer.mapping.ExceptionToErrorCodeMapper;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The {@link DynamicGroupService} implementation.
 */
public class DynamicGroupServiceImpl extends UiRestApiService implements DynamicGroupService {

    /**
     * Each failure branch logs here before throwing, except the not-found branches, which throw
     * 404 silently.
     */
    private static final Log LOG = LogFactory.getLog(DynamicGroupServiceImpl.class);

    /**
     * Set once by the constructor and used by every endpoint; all group reads and writes go
     * through it.
     */
    private DynamicGroupTransfer dynamicGroupTransfer;

    @Autowired
    public DynamicGroupServiceImpl(DynamicGroupTransfer dynamicGroupTransfer) {
        super();
        this.dynamicGroupTransfer = dynamicGroupTransfer;
    }

    @Override
    public DynamicGroupList getAll() {
        try {
            // A new context is built per call rather than shared, so each transfer call sees the
            // state of the current request.
            ApiMessageContext ctx = newApiMessageContext();
            return this.dynamicGroupTransfer.getDynamicGroups(ctx);
        } catch (PermissionException e) {
            LOG.error("Permission Exception in get all dynamic group", e);
            throw wrapPermissionException();
        }catch (Exception e) {
            LOG.error("Exception in get all dynamic group", e);
            // The generic branch passes the exception's message into the error, so the client sees
            // the underlying text with a 500 status.
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
            throw webApplicationException;
        }
    }


    @Override
    public DynamicGroup get(int id, UiRestApiService.Mode mode) {
        DynamicGroup dynamicGroup;
        try {
            ApiMessageContext ctx = newApiMessageContext();
            dynamicGroup =  this.dynamicGroupTransfer.get(ctx, id, mode);
        } catch (DynamicGroupNotFoundException e) {
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.NOT_FOUND, ExceptionToErrorCodeMapper.ErrorCode.GROUP_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        } catch (PermissionException e) {
            LOG.error("Permission Exception in get dynamic group", e);
            throw wrapPermissionException();
        }catch (Exception e) {
            LOG.error("Exception in get dynamic group", e);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
            throw webApplicationException;
        }
        // A null group from the transfer is treated exactly like DynamicGroupNotFoundException, so
        // callers always get either a group or a 404.
        if (dynamicGroup == null) {
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.NOT_FOUND, ExceptionToErrorCodeMapper.ErrorCode.GROUP_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        }
        return dynamicGroup;
    }

    /**
     * Builds but does not throw the 403 exception; each catch site writes throw
     * wrapPermissionException() so the compiler sees the branch end.
     */
    private WebApplicationException wrapPermissionException(){
        WebApplicationException webApplicationException =  errorHandler.newWebApplicationException(Response.Status.FORBIDDEN, ExceptionToErrorCodeMapper.ErrorCode.USER_NOT_AUTHORIZED_GROUP);
        return webApplicationException;
    }

    /**
     * Calls get only for its side effects: a missing group or denied access throws the same 404 or
     * 403 as GET, and success returns nothing.
     */
    @Override
    public void head(int id, Mode mode) {
        get(id, mode);
    }

    @Override
    public Response create(DynamicGroup dynamicGroup) {

        try {
            ApiMessageContext ctx = newApiMessageContext();
            DynamicGroup resultGroup = this.dynamicGroupTransfer.create(ctx, dynamicGroup);
            // Replies 200 with the created group as the body and not 201; the Location header is
            // built from the id the transfer assigned, for example id 7 gives "/dynamic-group/7".
            Response res  = Response.status(Response.Status.OK).entity( resultGroup).build();
            res.getMetadata().add("Location", DYNAMIC_GROUP_PATH + "/"+ resultGroup.getId());
            return res;
        } catch (RoleNotFoundException e) {
            LOG.error("RoleNotFoundException in create Dynamic group", e);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.ROLE_NOT_FOUND_BY_ID, e.getRoleId());
            throw webApplicationException;
        } catch (PermissionException e) {
            LOG.error("Permission Exception in create dynamic group", e);
            throw wrapPermissionException();
        } catch (MultiplePoliciesTypesMappedException mmpte) {
            LOG.error("MultiplePoliciesTypesMappedException in create Dynamic group", mmpte);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.MULTIPLE_POLICIES_TYPES_MAPPED);
            throw webApplicationException;
        } catch (GroupDuplicateNameException e){
            LOG.error("Group named " + dynamicGroup.getName() + " already exists", e);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.CONFLICT, ExceptionToErrorCodeMapper.ErrorCode.DUPLICATE_RESOURCE_ID, dynamicGroup.getName());
            throw webApplicationException;
        } catch (Exception exc) {
            LOG.error("Exception in create Dynamic group", exc);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.INTERNAL_SERVER_ERROR, exc.getMessage());
            throw webApplicationException;
        }
    }

    @Override
    public DynamicGroup update(DynamicGroup dynamicGroup, int id) {
        DynamicGroup updatedDynamicGroup;
        try {
            ApiMessageContext ctx = newApiMessageContext();
            // The target id comes from the path parameter and is passed to the transfer separately
            // from the body.
            updatedDynamicGroup = this.dynamicGroupTransfer.update(ctx, dynamicGroup, id);
        } catch (DynamicGroupNotFoundException e) {
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.NOT_FOUND, ExceptionToErrorCodeMapper.ErrorCode.GROUP_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        } catch (RoleNotFoundException e) {
            LOG.error("RoleNotFoundException in update Dynamic group", e);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.ROLE_NOT_FOUND_BY_ID, e.getRoleId());
            throw webApplicationException;
        } catch (PermissionException e) {
            LOG.error("Permission Exception in update dynamic group", e);
            throw wrapPermissionException();
        }catch (GroupDuplicateNameException e){
            LOG.error("Group named " + dynamicGroup.getName() + " already exists", e);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.CONFLICT, ExceptionToErrorCodeMapper.ErrorCode.DUPLICATE_RESOURCE_ID, dynamicGroup.getName());
            throw webApplicationException;
        } catch (Exception exc) {
            LOG.error("Exception in update dynamic group", exc);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.INTERNAL_SERVER_ERROR, exc.getMessage());
            throw webApplicationException;
        }
        // As in get, a null result is reported as 404 for the path id.
        if (updatedDynamicGroup == null) {
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.NOT_FOUND, ExceptionToErrorCodeMapper.ErrorCode.GROUP_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        }
        return updatedDynamicGroup;
    }

    @Override
    public void delete(int id) {
        try {
            ApiMessageContext ctx = newApiMessageContext();
            // Nothing is returned on success, so JAX-RS answers with 204 No Content; a missing id
            // throws 404 below.
            this.dynamicGroupTransfer.delete(ctx, id);
        } catch (DynamicGroupNotFoundException e) {
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.NOT_FOUND, ExceptionToErrorCodeMapper.ErrorCode.GROUP_NOT_FOUND_BY_ID, id);
            throw webApplicationException;
        } catch (PermissionException e) {
            LOG.error("Permission Exception in delete dynamic group", e);
            throw wrapPermissionException();
        }catch (Exception exc) {
            LOG.error("Exception in delete dynamic group", exc);
            WebApplicationException webApplicationException =
                errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, ExceptionToErrorCodeMapper.ErrorCode.INTERNAL_SERVER_ERROR, exc.getMessage());
            throw webApplicationException;
        }

    }
}
