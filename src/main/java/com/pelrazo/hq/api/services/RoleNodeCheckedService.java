package com.pelrazo.hq.api.services;

import com.pelrazo.hq.api.model.RoleNode;
import com.pelrazo.hq.api.services.impl.UiRestApiService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;

/**
 * The Role rest service that handles the REST API for the Role list.
 */
@Path("/role-node-checked")
@Produces(MediaType.APPLICATION_JSON)
public interface RoleNodeCheckedService {
    /**
     *  Get the hierarchical list of roles available for a subject
     * @param mode the response mode.
     * @return the hierarchical list of roles.
     */
    @GET
    @Path("/")
    RoleNode getAvailableRolesBySubject(@QueryParam("mode") UiRestApiService.Mode mode)
            throws SessionNotFoundException, SessionTimeoutException;
}
