/*
 * Serves resource queries for the REST API. Each method builds a caller context, splits the
 * comma-separated type filter into an array and asks ResourceTransfer for the matching resources.
 * getResources returns the collection itself, while getNumResources also filters by owner and
 * roles and returns only the count. Both map a bad regular expression to 400
 * REGEX_PATTERN_SYNTAX_ERROR. They log session failures and already-built WebApplicationExceptions
 * and then let them through, and turn anything else into 500 INTERNAL_SERVER_ERROR.
 */
package com.pelrazo.hq.api.services.impl;

import com.pelrazo.hq.api.services.ResourceService;
import com.pelrazo.hq.api.transfer.ResourceTransfer;

import java.util.Collection;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.api.model.ResourceModel;
import org.hyperic.hq.api.services.impl.ApiMessageContext;
import org.hyperic.hq.api.transfer.mapping.ExceptionToErrorCodeMapper.ErrorCode;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.springframework.beans.factory.annotation.Autowired;

public class ResourceServiceImpl extends UiRestApiService implements ResourceService {

    private final static Log LOG = LogFactory.getLog(ResourceServiceImpl.class);
    /**
     * Injected by Spring into the field, so it stays null until the container has wired the bean.
     */
    @Autowired
    private ResourceTransfer resourceTransfer;

    @Override
    public Collection<ResourceModel> getResources(String regex, String resourceTypes) throws SessionNotFoundException,
            SessionTimeoutException {
        try {
            ApiMessageContext ctx = newApiMessageContext();
            String[] types = null;
            // A null filter stays null and goes to the transfer as such. Otherwise "a,b" becomes
            // {"a","b"}; split keeps spaces, so "a, b" gives " b", and drops trailing empties, so
            // "a," gives just {"a"}.
            if (resourceTypes != null) {
                types = resourceTypes.split(",");
            }
            return resourceTransfer.getResources(ctx, regex, types);
        } catch (SessionNotFoundException e) {
            LOG.error("Exception in getResources", e);
            throw e;
        } catch (SessionTimeoutException e) {
            LOG.error("Exception in getResources", e);
            throw e;
        } catch (PatternSyntaxException e) {
            LOG.error("Exception in getResources", e);
            // The caller's regex is echoed in the 400 error, so the client sees which pattern
            // failed to compile.
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(Response.Status.BAD_REQUEST,
                    ErrorCode.REGEX_PATTERN_SYNTAX_ERROR, regex);
            throw webApplicationException;
        } catch (WebApplicationException e) {
            LOG.error("Exception in getResources", e);
            throw e;
        } catch (Exception e) {
            LOG.error("Exception in getResources", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR,
                    ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
            throw webApplicationException;
        }
    }

    @Override
    public int getNumResources(String owner, List<String> roles, String regex, String resourceTypes)
            throws SessionNotFoundException, SessionTimeoutException {
        try {
            ApiMessageContext ctx = newApiMessageContext();
            String[] types = null;
            if (resourceTypes != null) {
                types = resourceTypes.split(",");
            }
            // Counts by fetching the whole matching list and taking its size, so the work grows
            // with the number of matches.
            return resourceTransfer.getResources(ctx, owner, roles, regex, types).size();
        } catch (SessionNotFoundException e) {
            LOG.error("Exception in getResources", e);
            throw e;
        } catch (SessionTimeoutException e) {
            LOG.error("Exception in getResources", e);
            throw e;
        } catch (PatternSyntaxException e) {
            LOG.error("Exception in getResources", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(Response.Status.BAD_REQUEST,
                    ErrorCode.REGEX_PATTERN_SYNTAX_ERROR, regex);
            throw webApplicationException;
        } catch (IllegalArgumentException e) {
            LOG.error("Exception in getResources", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(Response.Status.BAD_REQUEST,
                    ErrorCode.USER_NOT_FOUND_BY_NAME, owner);
            throw webApplicationException;
        } catch (WebApplicationException e) {
            LOG.error("Exception in getResources", e);
            throw e;
        } catch (Exception e) {
            LOG.error("Exception in getResources", e);
            WebApplicationException webApplicationException = errorHandler.newWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR,
                    ErrorCode.INTERNAL_SERVER_ERROR, e.getMessage());
            throw webApplicationException;
        }
    }
}
