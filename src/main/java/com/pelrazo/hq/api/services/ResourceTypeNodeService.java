package com.pelrazo.hq.api.services;

import com.pelrazo.hq.api.model.ResourceTypeNode;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * A rest service for retrieving an hierarchical list of available resource type.
 */
@Path("/resource-type-node")
@Produces(MediaType.APPLICATION_JSON)
public interface ResourceTypeNodeService {

    /**
     * Returns a single node that is the root of the resource type hierarchy.
     */
    @GET
    @Path("/")
    ResourceTypeNode getAll();

}
