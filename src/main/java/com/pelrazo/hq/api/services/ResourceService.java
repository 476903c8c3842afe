package com.pelrazo.hq.api.services;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.hyperic.hq.api.model.ResourceModel;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;

@Path("/resource")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ResourceService {

    /**
     * Get list of resources by name and resource type
     * @param navMapSearch resource name regex
     * @param resourceTypes comma separated list of resource type names
     * @return list of resources
     * @throws SessionTimeoutException 
     * @throws SessionNotFoundException 
     */
    @GET
    @Path("/")
    Collection<ResourceModel> getResources(
            @QueryParam("regex") String navMapSearch,
            @QueryParam("resourceTypes") String resourceTypes)
                    throws SessionNotFoundException, SessionTimeoutException;
    
    /**
     * owner becomes an empty string when absent. roles collects every repeated roles parameter.
     * regex and resourceTypes mean the same as in getResources: a name regex and a comma separated
     * list of type names.
     */
    @GET
    @Path("/number-of-resources")
    int getNumResources(
            @QueryParam("owner") @DefaultValue("")  String owner,
            @QueryParam("roles") List<String>       roles,
            @QueryParam("regex") String            navMapSearch,
            @QueryParam("resourceTypes") String         resourceTypes)
                    throws SessionNotFoundException, SessionTimeoutException;
}
